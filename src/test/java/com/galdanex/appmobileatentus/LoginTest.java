/*
 * Covers the login screen against the in-process API. Good credentials show a loading dialog,
 * store the client token and open the active objectives, and a later launch skips the form. Wrong
 * or empty input keeps the user on the form: the empty case shows neither a dialog nor a started
 * screen, and the wrong case shows a toast. A launch with the token_expired extra removes the
 * stored login and shows the form again.
 */
package com.galdanex.appmobileatentus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;
import com.galdanex.appmobileatentus.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1: login with the stand-in's users; a stored token skips the form. */
public class LoginTest extends AppTestBase {

    @Test
    public void goodCredentialsStoreTheTokenAndOpenTheObjectives() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, EMAIL);
        type(login, R.id.etPassword, PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        // The dialog is read right after the click, before any answer, so it must already be
        // showing while the request is in flight.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The answer arrives asynchronously, so the test polls until a start is queued instead of
        // reading it at once.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, ActiveObjectivesActivity.class);
        // By the time the objectives screen starts, the loading dialog has been dismissed.
        assertFalse(loading.isShowing());
        // The stored token's client id must match the logged-in user's, here 501.
        assertEquals("501", AppGaldanex.getAppGaldanex().getTokenClientId());
        // The alerts menu reads the services stored after login.
        waitFor(() -> StorageHelper.sharedPreferencesContains(RuntimeEnvironment.getApplication(), "services"));

        // Opening the app again goes straight to the objectives.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh LoginActivity that finds a stored token starts the objectives by itself, with
        // nothing typed.
        follow(again, ActiveObjectivesActivity.class);
    }

    @Test
    public void emptyPasswordIsRefusedWithoutARequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, EMAIL);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Este campo es obligatorio.", ((EditText) login.findViewById(R.id.etPassword)).getError());
        // No dialog at all shows that validation stopped before the loading step.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongCredentialsShowAMessageAndStay() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, EMAIL);
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Email o contraseña incorrectos.", ShadowToast.getTextOfLatestToast());
        // The same dialog is still the latest one but hidden again after the failed answer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login writes no login entry to shared preferences.
        assertFalse(StorageHelper.sharedPreferencesContains(login, "login"));
    }

    @Test
    public void anExpiredTokenLaunchShowsTheForm() {
        // Logged in before; the objectives screen it opened is not run, so none of its requests
        // lands after the token is gone.
        shadowOf(submitLogin(EMAIL, PASSWORD)).getNextStartedActivity();
        // The token_expired extra makes this launch drop the stored login instead of skipping to
        // the objectives.
        Intent expired = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("token_expired", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, expired).setup().get();
        // Nothing starts even though a login had been stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(StorageHelper.sharedPreferencesContains(login, "login"));
        assertEquals("El token ya no es válido.\n Debe de iniciar sesión.", ShadowToast.getTextOfLatestToast());
    }
}
