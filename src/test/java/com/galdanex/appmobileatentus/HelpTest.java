/*
 * Drives the help screen end to end under Robolectric: it logs in, opens help through the
 * navigation drawer's help item, then checks the icon-legend toggle, the report link and the
 * support call. The support call depends on order: the tap must first request CALL_PHONE, and a
 * call intent starts only after the permission is granted and the result is delivered back to the
 * activity.
 */
package com.galdanex.appmobileatentus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.galdanex.appmobileatentus.ui.HelpActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J11: Help from the drawer; icon legend, report site and call support. */
public class HelpTest extends AppTestBase {

    @Test
    public void helpFromTheDrawerTogglesTheLegendReportsAndCalls() {
        android.app.Activity objectives = login(EMAIL, PASSWORD);
        ((NavigationView) objectives.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_help, 0);
        // follow returns the HelpActivity that the drawer's help item started from the objectives
        // screen, so the rest of the test works on that instance.
        HelpActivity help = follow(objectives, HelpActivity.class);

        TextView toggle = help.findViewById(R.id.btnShowIcon);
        // Each click flips the legend: the first shows it and relabels the button, the second
        // hides it with GONE, not INVISIBLE, and restores the label.
        toggle.performClick();
        assertEquals(View.VISIBLE, help.findViewById(R.id.lIco).getVisibility());
        assertEquals("Ocultar", toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.GONE, help.findViewById(R.id.lIco).getVisibility());
        assertEquals("Mostrar", toggle.getText().toString());

        ShadowActivity shadow = shadowOf(help);
        // Earlier starts are cleared so an older one cannot be mistaken for the report intent read
        // after the click.
        shadow.clearNextStartedActivities();
        help.findViewById(R.id.linealReport).performClick();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        assertEquals("https://report.example", report.getDataString());

        // Support asks for CALL_PHONE first and calls once it is granted.
        help.findViewById(R.id.linealSupport).performClick();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // Cleared again so the only start read afterwards is the one the permission result
        // triggers.
        shadow.clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric shows no permission dialog, so the result is handed to the activity by hand
        // with the request code it asked with.
        help.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled data must equal the phone string of the CHILE entry, so support dials that
        // entry's number.
        assertEquals(AppGaldanex.galdanexPhones.CHILE.getPhone(), call.getDataString());
    }
}
