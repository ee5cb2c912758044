/*
 * Covers the alert list of an objective. openAlerts() logs in, finds the dashboard row by its
 * text, picks the first option of its menu and follows to the alert screen. It then waits until
 * the addressees, schedules and adapter are in place. row() and has() find a laid-out row by exact
 * text anywhere in its view tree, and alertsOf() counts the API's alerts for an objective. The
 * tests cover search, adding, editing, swipe-delete with undo, the permission refusal, rotation,
 * deletes hidden by a search and alerts whose addressee is not stored.
 */
package com.galdanex.appmobileatentus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;
import com.galdanex.appmobileatentus.ui.objective.alert_list.AlertListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** J5: alerts of an objective, reached from the dashboard row menu "Configurar Alertas". */
public class AlertsTest extends AppTestBase {

    /** Logs in, opens the row menu of the objective and picks "Configurar Alertas". */
    static AlertListActivity openAlerts(String email, String password, String objective) {
        ActiveObjectivesActivity dash = login(email, password);
        // Waits for the stored "services", which the permission check needs; the test with them
        // cleared below gets the refusal toast.
        waitFor(() -> StorageHelper.sharedPreferencesContains(dash, "services"));
        RecyclerView objs = dash.findViewById(R.id.rvActiveObjs);
        // Lays the list out on each poll, because the dashboard rows appear only after the
        // objectives load.
        waitFor(() -> row(layout(objs), objective) != null);
        row(objs, objective).findViewById(R.id.ivManyOptions).performClick();
        // The latest dialog is the row menu that the options icon just opened; item 0 picks its
        // first entry.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        // Returns null when the menu started nothing, as for the account refused in
        // profileThreeGetsNoPermission.
        if (shadowOf(dash).peekNextStartedActivity() == null) return null;
        AlertListActivity alerts = follow(dash, AlertListActivity.class);
        waitFor(() -> StorageHelper.sharedPreferencesContains(alerts, "clientAddressee")
                && StorageHelper.sharedPreferencesContains(alerts, "clientSchedules")
                && ((RecyclerView) alerts.findViewById(R.id.rvAlerts)).getAdapter() != null);
        // The addressees and the alerts come in either order; rows bound before the addressees
        // are bound again, as on a scroll, so that they show their names.
        ((RecyclerView) alerts.findViewById(R.id.rvAlerts)).getAdapter().notifyDataSetChanged();
        return alerts;
    }

    /** The laid-out row that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        // Only laid-out children are searched and the first match wins; returns null when no row
        // shows exactly that text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string; partial matches
     * do not count.
     */
    static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (!(v instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Counts the API's alerts whose "objetivo_id" equals the argument; 0 when there are none.
     */
    private static int alertsOf(int objective) {
        int n = 0;
        for (JsonElement e : api.data().getAsJsonArray("alertas")) {
            if (e.getAsJsonObject().get("objetivo_id").getAsInt() == objective) n++;
        }
        return n;
    }

    /**
     * Portal Clientes starts with two alerts. The search goes through no results, one result and
     * back to two. A new alert for the third addressee (index 2) on the fourth schedule (index 3),
     * with no upper limit, then appears as a third row with "Hasta: ∞" and the global icon.
     */
    @Test
    public void listsAlertsAndAddsOne() {
        AlertListActivity alerts = openAlerts(EMAIL, PASSWORD, "Portal Clientes");
        RecyclerView rv = layout(alerts.findViewById(R.id.rvAlerts));
        View noResults = alerts.findViewById(R.id.txtAlertNotifyEmptyAlerts);
        // A query that matches nothing empties the list and shows the no-results text.
        alerts.onQueryTextSubmit("zzz");
        waitFor(() -> rv.getAdapter().getItemCount() == 0 && noResults.getVisibility() == View.VISIBLE);
        alerts.onQueryTextSubmit("Soporte"); // a search after one with no results still filters
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, noResults.getVisibility());
        alerts.onQueryTextSubmit("");
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        View ops = row(layout(rv), "ops@example.com");
        assertEquals("Todo Horario", text(ops, R.id.txtAlertSchedule));
        assertEquals("Hasta: 3", text(ops, R.id.txtAlertTo));
        assertEquals("Horario hábil", text(row(rv, "soporte@example.com"), R.id.txtAlertSchedule));

        shadowOf(alerts).clickMenuItem(R.id.itemAlertAdd);
        // The add form is shown asynchronously, so its addressee spinner is polled for.
        waitFor(() -> alerts.findViewById(R.id.spAlertAddressee) != null);
        ((Spinner) alerts.findViewById(R.id.spAlertAddressee)).setSelection(2);
        ((Spinner) alerts.findViewById(R.id.spAlertSchedule)).setSelection(3);
        CheckBox global = alerts.findViewById(R.id.chxAlertGlobal);
        // The global box stays disabled until the partial box below is clicked.
        assertFalse(global.isEnabled());
        alerts.findViewById(R.id.chxAlertPartial).performClick();
        global.setChecked(true);
        alerts.findViewById(R.id.chxAlertUpperWithoutLimit).performClick();
        shadowOf(alerts).clickMenuItem(R.id.action_save);
        // Waits only for some "creada" toast and then compares the whole text, so a wrong message
        // fails the assertion instead of timing out.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("creada"));
        assertEquals("La alerta para el destinatario gerencia@example.com ha sido creada.",
                ShadowToast.getTextOfLatestToast());
        // The list reloads after the save; only then does the third row exist.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        View added = row(layout(rv), "gerencia@example.com");
        assertEquals("Nocturno", text(added, R.id.txtAlertSchedule));
        assertEquals("Hasta: ∞", text(added, R.id.txtAlertTo));
        assertEquals(View.VISIBLE, added.findViewById(R.id.ivAlertGlobal).getVisibility());
    }

    /**
     * The edit form opens preselected with the row's schedule, addressee and unlimited upper
     * bound. Switching to schedule index 2 and saving must update the same alert, whose row then
     * shows "Fin de semana".
     */
    @Test
    public void editPreselectsItsScheduleAndSavesTheChange() {
        AlertListActivity alerts = openAlerts(EMAIL, PASSWORD, "Portal Clientes");
        RecyclerView rv = layout(alerts.findViewById(R.id.rvAlerts));
        row(rv, "soporte@example.com").performClick();
        waitFor(() -> alerts.findViewById(R.id.spAlertSchedule) != null);
        Spinner schedule = alerts.findViewById(R.id.spAlertSchedule);
        assertEquals("Horario hábil", schedule.getSelectedItem());
        assertEquals("soporte@example.com", ((Spinner) alerts.findViewById(R.id.spAlertAddressee)).getSelectedItem());
        assertTrue(((CheckBox) alerts.findViewById(R.id.chxAlertUpperWithoutLimit)).isChecked());

        schedule.setSelection(2);
        shadowOf(alerts).clickMenuItem(R.id.action_save);
        waitFor(() -> "La alerta para el destinatario soporte@example.com ha sido actualizada."
                .equals(ShadowToast.getTextOfLatestToast()));
        // Lays the list out on each poll because the row is re-bound after the reload.
        waitFor(() -> row(layout(rv), "Fin de semana") != null);
        assertTrue(has(row(rv, "Fin de semana"), "soporte@example.com"));
    }

    /**
     * A swipe followed by undo keeps both alerts of objective 101 and hides undo again. A second
     * swipe without undo deletes alert 1002 after 5 s, in the list and in the API.
     */
    @Test
    public void swipeDeletesUnlessUndone() {
        AlertListActivity alerts = openAlerts(EMAIL, PASSWORD, "Portal Clientes");
        RecyclerView rv = layout(alerts.findViewById(R.id.rvAlerts));
        swipeLeft(rv, row(rv, "soporte@example.com"));
        View undo = row(layout(rv), "soporte@example.com").findViewById(R.id.undo_button);
        assertEquals(View.VISIBLE, undo.getVisibility());
        undo.performClick();
        // Waits 6 s, longer than the 5 s after which the second swipe below goes out, so a delete
        // that was not cancelled would already show in the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, alertsOf(101));
        assertEquals(View.GONE, row(layout(rv), "soporte@example.com").findViewById(R.id.undo_button).getVisibility());

        swipeLeft(rv, row(rv, "soporte@example.com"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "Se ha eliminado la alerta con notificación id: 1002".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, alertsOf(101));
    }

    /**
     * The viewer account's menu choice starts no activity, so openAlerts() returns null, and the
     * refusal toast is shown.
     */
    @Test
    public void profileThreeGetsNoPermission() {
        assertNull(openAlerts("viewer@example.com", "viewer1234", "Portal Clientes"));
        assertEquals("No tiene permisos para acceder a esta sección", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertsOfARowBeforeTheServicesAreStoredGiveTheMessage() {
        ActiveObjectivesActivity dash = login(EMAIL, PASSWORD);
        waitFor(() -> StorageHelper.sharedPreferencesContains(dash, "services"));
        // Removes the stored services after they arrived, so the permission check has nothing to
        // go on.
        StorageHelper.clearVarSharedPreferences(dash, Arrays.asList("services"));
        rowMenu(dash, 0);
        // Nothing may be started without the services.
        assertNull(shadowOf(dash).peekNextStartedActivity());
        assertEquals("No tiene permisos para acceder a esta sección", ShadowToast.getTextOfLatestToast());
    }

    /** Turns the device: the system re-creates the activity with its fragments. */
    static <T extends Activity> T rotate(T activity) {
        // An activity built by follow() leaves the test no controller, so the one the Robolectric
        // shadow keeps is read from its private "controller" field through reflection.
        ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        // recreate() replaces the activity; the returned object is the new instance, and the old
        // one must not be used afterwards.
        return controller.recreate().get();
    }

    /**
     * The add form opened before a rotation is shown again by the new instance and can still
     * create the alert there.
     */
    @Test
    public void addDialogOutlivesARotation() {
        AlertListActivity alerts = openAlerts(EMAIL, PASSWORD, "Portal Clientes");
        shadowOf(alerts).clickMenuItem(R.id.itemAlertAdd);
        waitFor(() -> alerts.findViewById(R.id.spAlertAddressee) != null);
        AlertListActivity turned = rotate(alerts);
        // The restored form is awaited on the new instance, not on the old one.
        waitFor(() -> turned.findViewById(R.id.spAlertAddressee) != null);
        ((Spinner) turned.findViewById(R.id.spAlertAddressee)).setSelection(2);
        shadowOf(turned).clickMenuItem(R.id.action_save);
        waitFor(() -> "La alerta para el destinatario gerencia@example.com ha sido creada."
                .equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView rv = turned.findViewById(R.id.rvAlerts);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
    }

    /**
     * Once the alert behind the open form has been removed from the API, saving must report
     * failure.
     */
    @Test
    public void editOfAnAlertRemovedMeanwhileSaysItFailed() {
        AlertListActivity alerts = openAlerts(EMAIL, PASSWORD, "Portal Clientes");
        row(layout(alerts.findViewById(R.id.rvAlerts)), "soporte@example.com").performClick();
        waitFor(() -> alerts.findViewById(R.id.spAlertSchedule) != null);
        // Index 1 of "alertas" is alert 1002, the soporte row opened above.
        api.data().getAsJsonArray("alertas").remove(1); // 1002, deleted from another device
        shadowOf(alerts).clickMenuItem(R.id.action_save);
        waitFor(() -> "No se ha podido actualizar la alerta".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A swiped alert that a search then hides is still deleted when its delay ends, after which
     * home finishes the screen straight away.
     */
    @Test
    public void aSwipedAlertThatASearchHidesIsStillDeleted() {
        AlertListActivity alerts = openAlerts(EMAIL, PASSWORD, "Portal Clientes");
        RecyclerView rv = layout(alerts.findViewById(R.id.rvAlerts));
        swipeLeft(rv, row(rv, "soporte@example.com"));
        alerts.onQueryTextSubmit("Operaciones");
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "Se ha eliminado la alerta con notificación id: 1002".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, alertsOf(101));
        shadowOf(alerts).clickMenuItem(android.R.id.home); // nothing is left pending
        assertTrue(alerts.isFinishing());
    }

    /**
     * The last of the five alerts has no matching stored addressee, so its row must show empty
     * user and email text rather than the names left over from a row whose views were recycled.
     */
    @Test
    public void anAlertOfAnAddresseeNotStoredShowsNoOtherAddressee() {
        // Five alerts; the last one's addressee is not among the stored ones.
        JsonArray all = api.data().getAsJsonArray("alertas");
        for (int id = 1003; id <= 1005; id++) {
            // Copies of the first alert, each given its own "notificacion_id" so they stay
            // separate rows.
            JsonObject copy = all.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("notificacion_id", id);
            copy.addProperty("notificacion_destinatario", id == 1005 ? 99 : 31);
            all.add(copy);
        }
        AlertListActivity alerts = openAlerts(EMAIL, PASSWORD, "Portal Clientes");
        // With a list one row high only the first row is bound, so scrolling to the last row makes
        // it reuse views that already hold an earlier addressee.
        View last = scrollToLast(layoutOneRow(alerts.findViewById(R.id.rvAlerts)));
        assertEquals("", text(last, R.id.txtAlertUserNotification));
        assertEquals("", text(last, R.id.txtAlertEmailNotification));
    }
}
