package com.galdanex.appmobileatentus.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.R;
import com.galdanex.appmobileatentus.db.entities.EventHistory;
import com.galdanex.appmobileatentus.ui.login.LoginActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * A helper class, to be used in all activities
 */
public class ActivityHelper {

    /**
     * Database reference.
     */
    public static SQLiteDatabase db = AppGaldanex.getAppGaldanex().getReadableDB();

    /**
     * Rawstring of our email pattern.
     */
    private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
        "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
        "\\@" +
        "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
        "(" +
        "\\." +
        "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
        ")+"
    );

    /**
     * Function to set the close button at the Action bar.
     * @param actionBar
     */
    public static void setBackButton(ActionBar actionBar) {
        // A null bar is ignored, so screens without an action bar can call this without checking.
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
        }
    }

    /**
     * Function to check if email is valid.
     * @param email
     * @return boolean
     */
    public static boolean checkEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * Function to hide keyboard.
     * @param v
     * @param contextActivity
     */
    public static void hideKeyboard(View v, Activity contextActivity) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) contextActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Function to navigate on Login when the token expired in some activity, delete all user data.
     */
    public static void navigateToLoginByTokenExpiredAndDelete() {
        Context context = AppGaldanex.getContext();
        // Only the "login" entries are cleared; other stored preferences stay.
        StorageHelper.clearVarSharedPreferences(context, Arrays.asList("login"));

        Intent intent = new Intent(context, LoginActivity.class);
        // The application context is not an activity, so starting an activity from it needs a new
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ToastInfoHelper.messageShort(context, "El token ya no es válido.\n Debe de iniciar sesión.");
        context.startActivity(intent);
    }

    /**
     * Function in handler will run this.
     */
    public static void toLoginByTokenExpiredInHandler() {
        // Posting to the main looper lets background threads trigger the toast and navigation,
        // which must run on the UI thread.
        new Handler(Looper.getMainLooper()).post(ActivityHelper::navigateToLoginByTokenExpiredAndDelete);
    }

    /**
     * Function to save events.
     * @param component
     * @param functionality
     * @param action
     */
    public static void saveEventHistory(String component, String functionality, String action) {
        // Formatted in the process default time zone, which the DateTimeHelper date methods
        // change, so the stamp follows the last zone they set.
        String dateEvent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String tokenClientId = AppGaldanex.getAppGaldanex().getTokenClientId();

        // The constructor takes functionality and action before component, unlike this method's
        // parameter order.
        EventHistory.save(new EventHistory(dateEvent, functionality, action, component, tokenClientId), db);
    }

    /**
     * Function to transform string en MD5
     * @param value
     * @return
     */
    public static String md5(String value){
        StringBuilder result = new StringBuilder();
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, which decides how non-ASCII text is
            // hashed.
            byte[] messageDigest = md.digest(value.getBytes());
            // Signum 1 keeps the number positive. BigInteger drops leading zeros, so %032X pads
            // the result back to the full 32 hex digits.
            result.append(String.format("%032X",new BigInteger(1, messageDigest)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable, the result is an empty string.
            result.append("");
        }
        return result.toString().toLowerCase();
    }

    public static GradientDrawable generateGradient(String colorHex){
        // Throws IllegalArgumentException for a string parseColor cannot read, such as one without
        // the leading '#'.
        int color = Color.parseColor(colorHex);
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        g.setCornerRadius(10); //radio de borde en forma de línea curva
        // The stroke uses the fill color, so the border blends in and only the rounded shape
        // shows.
        g.setStroke(1, color); //ancho del borde en pixeles y color
        return g;
    }
}
