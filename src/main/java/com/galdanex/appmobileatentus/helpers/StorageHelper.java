package com.galdanex.appmobileatentus.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdanex.appmobileatentus.AppGaldanex;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StorageHelper {

    public static List<String> attributeList = Arrays.asList(
            "steps",
            "services",
            "clientAddressee",
            "clientSchedules",
            "user",
            "login"
    );

    /**
     * Method that allows you to set the value of a request public into the sharedpreferences in a
     * thread safe way.
     * The method creates a new anonymous class thread
     * Every time the method is called it will launch a thread that will try to insert the
     * information into the sharedpreference
     * The method always tries to set the value once, if the request fails the value will not be
     * established
     *
     * @param context         Context of the view or activity.
     * @param varName         The name of the var sharedpreference to be set.
     * @param resourceCall    Call of Retrofit
     * @param forceSharedPref Force and overwrite of the sharedpreference if true, if it is not
     *                        necessary to overwrite the value, send false value and the request
     *                        will be executed only if the value does not exist yet.
     */
    public static void setRequestAttributeValueToSharedPreferences(final Context context, final String varName, final Call<ResponseBody> resourceCall, final boolean forceSharedPref) {

        // Each call starts its own thread. commit() blocks only this worker thread, not the
        // caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // When forced, the request runs even if the key already holds a value, and a
                // success overwrites it.
                if (forceSharedPref) {

                    // Makes the request to the Api and everything happens inside this call
                    makeRequestAndSetIntoSharedPrefs(sharedPreferences, resourceCall, varName);

                } else {
                    // Only makes the request if the value is not set yet.
                    if (!sharedPreferences.contains(varName)) {

                        makeRequestAndSetIntoSharedPrefs(sharedPreferences, resourceCall, varName);

                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the calling thread and blocks on the network. A Retrofit Call can execute only once,
     * so each use needs its own Call.
     */
    private static void makeRequestAndSetIntoSharedPrefs(SharedPreferences sharedPreferences, Call<ResponseBody> resourceCall, String varName) {

        try {
            Response<ResponseBody> response = resourceCall.execute();

            if (response.isSuccessful()) {
                // A null body throws NullPointerException here. That is caught below, so nothing
                // is written.
                String body = response.body().string();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(varName, body);
                editor.commit();
            } else {
                // Any non-2xx response is handled as an expired token, not retried.
                ActivityHelper.toLoginByTokenExpiredInHandler();
            }

        } catch (IOException | NullPointerException e) {
            // On an IOException or a NullPointerException the key stays unchanged, so a later
            // non-forced call will try again.
            e.printStackTrace();
        }

    }


    /**
     * This method creates a new thread that when called and start() will check the sharedpreference
     * var name and if is not set will make the call request and when the request is successful will
     * put in the sharedpreference
     *
     * @param context      Context of the view or activity.
     * @param varName      The name of the var sharedpreference to be set.
     * @param resourceCall Call of Retrofit that we want to set in the sharedpreference var
     * @return The Thread with the job inside that shall be called with start()
     */
    public static Thread getThreadRequestValuetoSharedPrefs(final Context context, final String varName, final Call<ResponseBody> resourceCall) {
        // Same logic as the non-forced path of setRequestAttributeValueToSharedPreferences.
        // Nothing runs until the caller calls start().
        return new Thread(new Runnable() {
            @Override
            public void run() {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

                // Once the key exists, the Call is never executed.
                if (!sharedPreferences.contains(varName)) {

                    try {

                        Response<ResponseBody> response = resourceCall.execute();

                        if (response.isSuccessful()) {
                            String body = response.body().string();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(varName, body);
                            editor.commit();
                        } else {
                            ActivityHelper.toLoginByTokenExpiredInHandler();
                        }

                    } catch (IOException | NullPointerException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * Method that allows you to set a string attribute with its value into sharedpreferences.
     *
     * @param context         Context of the view or activity.
     * @param varName         The name of the var sharedpreference to be set.
     * @param varValue        The value to be stored.
     */
    public static void setAttrIntoSharedPreferences(Context context, String varName, String varValue) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(varName, varValue);
        editor.commit();
    }


    /**
     * Returns "" when the key is absent, so callers cannot tell a missing key from a stored empty
     * string.
     */
    public static String getAttributeFromSharedPreferences(String varName, Context context) {
        String attribute;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPreferences.contains(varName)) {
            attribute = sharedPreferences.getString(varName, "");
        } else {
            attribute = "";
        }

        return attribute;
    }

    /**
     * Each key found gets its own editor and asynchronous apply(). Keys that are not stored are
     * skipped.
     */
    public static void clearVarSharedPreferences(Context context, List<String> listCompare) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        for (String s : listCompare) {
            if (sharedPreferences.contains(s)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(s);
                editor.apply();
            }
        }

    }

    /**
     * Uses the application context and removes every key in the default preferences file,
     * including keys not in attributeList.
     */
    public static void clearAllSharedPrefs() {

        Context context = AppGaldanex.getContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();

    }

    public static boolean sharedPreferencesContains(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.contains(key);
    }

    public static int getIdentifier(Context context, String type, String idAndroidStr) {
        // Returns 0 when no resource with that name and type exists in this package.
        return context.getResources().getIdentifier(idAndroidStr, type, context.getPackageName());
    }
}
