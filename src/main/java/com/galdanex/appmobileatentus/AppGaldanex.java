/*
 * Android Application subclass that, in onCreate, keeps the application context in a static field
 * and builds the database helper. It then serves as a shared entry point for opening databases,
 * reading the stored token, mapping status strings to hex colors and formatting the version
 * string. Static callers depend on onCreate having run first, and getAppGaldanex casts the stored
 * context back to this class.
 */
package com.galdanex.appmobileatentus;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galdanex.appmobileatentus.db.AppGaldanexDBHelper;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Token;

public class AppGaldanex extends Application {
    /**
     * Static so the static getters can reach it without an instance; it stays null until onCreate
     * assigns it.
     */
    private static Context context;
    private AppGaldanexDBHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        dbHelper = new AppGaldanexDBHelper(context);
    }

    public static AppGaldanex getAppGaldanex() {
        return (AppGaldanex) context;
    }

    public static Context getContext() {
        return context;
    }

    public SQLiteDatabase getReadableDB() {
        return dbHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDB() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * A null status throws NullPointerException from the String switch. DOWNTIME maps to RED
     * (#FF0000), not to the DOWNTIME constant, and any unrecognised status falls back to the
     * UPTIME green.
     */
    public static String getColorByStatus(String status) {
        switch (status) {
            case "UPTIME":
                return AppGaldanex.statusHexColors.UPTIME.getColor();
            case "DOWNTIME":
                return AppGaldanex.statusHexColors.RED.getColor();
            case "INTERMEDIATE":
                return AppGaldanex.statusHexColors.INTERMEDIATE.getColor();
            case "NO_MONITORING":
                return AppGaldanex.statusHexColors.NO_MONITORING.getColor();
        }
        return AppGaldanex.statusHexColors.UPTIME.getColor();
    }

    /**
     * Returns an empty string rather than null when no token is stored.
     */
    public String getToken() {
        Token token = Token.Manager.sharedPreferencesToToken(this);
        return token != null ? token.getData().getToken() : "";
    }

    public Token getTokenClass() {
        return Token.Manager.sharedPreferencesToToken(this);
    }

    /**
     * With no stored token, it starts navigation to login before returning the empty string, so
     * callers see that side effect.
     */
    public String getTokenClientId() {
        Token token = Token.Manager.sharedPreferencesToToken(this);
        if (token != null) return token.getData().getCliente_usuario_id();
        ActivityHelper.navigateToLoginByTokenExpiredAndDelete();
        return "";
    }

    /**
     * For example, a VERSION_NAME of "1.5.0" yields "v.1.5.0".
     */
    public String getVersion() {
        return String.format("v.%s", BuildConfig.VERSION_NAME);
    }

    public enum statusHexColors {
        UPTIME("#00CC00"),
        DOWNTIME("#DA2244"),
        INTERMEDIATE("#FF8000"),
        NO_MONITORING("#666666"),
        RED("#FF0000"),
        GRAY("#545454"),
        YELLOW("#ffff00"),
        WHITE("#FFFFFF"),
        INTERMEDIATE_GAUGE("#ffd400"),
        INDICATOR_GAUGE("#434854");

        private String color;

        statusHexColors(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    /**
     * Each value is a tel: URI string, ready for use with a dial intent.
     */
    public enum galdanexPhones {
        CHILE("tel:+15555550100");

        private String phone;

        galdanexPhones(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }
    }
}
