/*
 * Launches two external actions from a Context: a phone call guarded by the CALL_PHONE runtime
 * permission, and opening the fixed report address in a viewer app. Both set
 * FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start them.
 */
package com.galdanex.appmobileatentus.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

public class IntentActionsHelper {

    public static final String report2Url = "https://report.example";

    public static void makeCallPhone(Context context, Activity activity, String phoneNumber){
        // phoneNumber is parsed as a URI exactly as given; no scheme is added here.
        Intent callIntent = new Intent( Intent.ACTION_CALL, Uri.parse(phoneNumber));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, only the request (code 1) goes to the activity, and
            // no call is placed on this invocation.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
        }else{
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
        }
    }

    public  static void goToReport2(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(report2Url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
