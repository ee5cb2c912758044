/*
 * Drives the user profile screen through Robolectric. Each test logs in, opens the profile from
 * the dashboard's drawer menu, edits fields and taps the save action. It then checks the toast
 * text, the errors set on fields, and the user record read back through api.data(). A successful
 * save shows up as the profile starting another activity, so the tests wait for that before
 * checking what was stored. The first test follows that activity back to the dashboard and reopens
 * the profile to confirm the values load again.
 */
package com.galdanex.appmobileatentus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;
import com.galdanex.appmobileatentus.ui.user_profile.UserProfileActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J10: the user profile, reached from the dashboard's drawer. */
public class UserProfileTest extends AppTestBase {

    /**
     * Fires the drawer item through the menu without opening the drawer, then takes the activity
     * the dashboard started. It returns only once svUserProfile is visible, so the field checks
     * that follow run after that point.
     */
    private static UserProfileActivity open(ActiveObjectivesActivity dash) {
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_user_Profile, 0);
        UserProfileActivity profile = follow(dash, UserProfileActivity.class);
        waitFor(() -> profile.findViewById(R.id.svUserProfile).getVisibility() == View.VISIBLE);
        return profile;
    }

    private static String text(UserProfileActivity p, int id) {
        return ((EditText) p.findViewById(id)).getText().toString();
    }

    private static String selected(UserProfileActivity p, int id) {
        return ((Spinner) p.findViewById(id)).getSelectedItem().toString();
    }

    /**
     * Takes the first entry of "usuarios", so the stored-data assertions assume the logged-in demo
     * account is that entry.
     */
    private static JsonObject demoUser() {
        return api.data().getAsJsonArray("usuarios").get(0).getAsJsonObject();
    }

    @Test
    public void editingAndSavingTheProfile() {
        UserProfileActivity p = open(login(EMAIL, PASSWORD));
        assertEquals("Daniela Muñoz", text(p, R.id.edtUserName));
        assertEquals("demo@example.com", text(p, R.id.edtUserEmail));
        assertEquals("10 minutos", selected(p, R.id.spnUserPeriodoSemaforo));
        assertEquals("Santiago", selected(p, R.id.spnUserZone));

        // Saving with nothing changed only shows a toast, while an emptied name is rejected with
        // an error on the field itself.
        shadowOf(p).clickMenuItem(R.id.action_save);
        assertEquals("No hay cambios nuevos. No se realizará nada.", ShadowToast.getTextOfLatestToast());
        type(p, R.id.edtUserName, "");
        shadowOf(p).clickMenuItem(R.id.action_save);
        assertEquals("El campo nombre está vacío", ((EditText) p.findViewById(R.id.edtUserName)).getError());

        type(p, R.id.edtUserName, "Daniela Soto");
        ((Spinner) p.findViewById(R.id.spnUserZone)).setSelection(2); // Bogotá
        shadowOf(p).clickMenuItem(R.id.action_save);
        // Waiting for the next started activity makes sure the save has finished before the toast
        // and the stored record are checked.
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertEquals("Se han guardado los cambios con éxito.", ShadowToast.getTextOfLatestToast());
        // The record keeps a time zone ID rather than the spinner's label, so Bogotá is stored as
        // America/Bogota.
        assertEquals("America/Bogota", demoUser().get("zona_horaria").getAsString());

        // Reopening the profile from the dashboard checks that the new name and zone are loaded
        // back, not just left on the old screen.
        UserProfileActivity again = open(follow(p, ActiveObjectivesActivity.class));
        assertEquals("Daniela Soto", text(again, R.id.edtUserName));
        assertEquals("Bogotá", selected(again, R.id.spnUserZone));
    }

    @Test
    public void changingThePassword() {
        UserProfileActivity p = open(login(EMAIL, PASSWORD));
        type(p, R.id.edtUserPassNow, "demo12345");
        p.findViewById(R.id.imgCheckPassword).performClick();
        // A wrong current password gives only a toast, and the new-password fields stay hidden.
        waitFor(() -> "La contraseña actual no es correcta.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, p.findViewById(R.id.edtUserPassNew).getVisibility());

        type(p, R.id.edtUserPassNow, PASSWORD);
        p.findViewById(R.id.imgCheckPassword).performClick();
        waitFor(() -> p.findViewById(R.id.edtUserPassNew).getVisibility() == View.VISIBLE);
        type(p, R.id.edtUserPassNew, "clave5678");
        type(p, R.id.edtUserPassNewRepeat, "clave567");
        shadowOf(p).clickMenuItem(R.id.action_save);
        // A mismatched repeat is caught before saving, so no activity is started here.
        assertEquals("Las claves no coinciden", ((EditText) p.findViewById(R.id.edtUserPassNewRepeat)).getError());

        type(p, R.id.edtUserPassNewRepeat, "clave5678");
        shadowOf(p).clickMenuItem(R.id.action_save);
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertEquals("Se han guardado los cambios con éxito.", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password checks that the change reached the stored account.
        login(EMAIL, "clave5678");
    }

    @Test
    public void changingTheTrafficLightPeriod() {
        UserProfileActivity p = open(login(EMAIL, PASSWORD));
        ((Spinner) p.findViewById(R.id.spnUserPeriodoSemaforo)).setSelection(4); // 1 hora
        shadowOf(p).clickMenuItem(R.id.action_save);
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertEquals("Se han guardado los cambios con éxito.", ShadowToast.getTextOfLatestToast());
        // Choosing 1 hora stores the period in seconds as a decimal number, which reads back as
        // the string 3600.0.
        assertEquals("3600.0", demoUser().get("periodo_semaforo").getAsString());
    }
}
