/*
 * Exercises the threshold-alert list reached from the alert list's menu: opening a monitor's
 * dialog, saving values and reading the result from the in-process API's alertas_umbral data. A
 * save counts as done once four things hold: the success message shows, the dialog is closed, the
 * list has a new adapter and the steps are stored again. A refused save shows up as field errors.
 * Other tests change the API data, or rotate the screen while the API is held, to cover a missing
 * node, a hidden step, out-of-range input, recycled rows and recreation. The helpers walk view
 * trees to collect a dialog's EditTexts in layout order, so tests can index them by visible step.
 */
package com.galdanex.appmobileatentus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.ui.objective.alert_list.AlertListActivity;
import com.galdanex.appmobileatentus.ui.objective.alert_threshold_list.AlertThresholdListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J6: per-monitor threshold alerts, from the alert list's "Umbrales" item. */
public class ThresholdTest extends AppTestBase {

    private static AlertThresholdListActivity openThresholds() {
        // Reuses the AlertsTest helper to log in and open the alerts of the objective named Portal
        // Clientes.
        AlertListActivity alerts = AlertsTest.openAlerts(EMAIL, PASSWORD, "Portal Clientes");
        shadowOf(alerts).clickMenuItem(R.id.itemAlertThreshold);
        AlertThresholdListActivity list = follow(alerts, AlertThresholdListActivity.class);
        // The adapter is set only after the list answers, so its presence means rows can be read.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.rvThreshold)).getAdapter() != null);
        return list;
    }

    /** Taps the monitor's row and returns the dialog's fields, one per visible step. */
    private static List<EditText> openDialog(AlertThresholdListActivity list, String node, int visibleSteps) {
        // The row is tapped only after a steps entry is stored in shared preferences.
        waitFor(() -> StorageHelper.sharedPreferencesContains(list, "steps"));
        AlertsTest.row(layout(list.findViewById(R.id.rvThreshold)), node).performClick();
        List<EditText> fields = new ArrayList<>();
        // Polls until the dialog's container exists and holds the expected count; fields is
        // refilled on each try, so a partly built dialog is never returned.
        waitFor(() -> list.findViewById(R.id.llThresholdDialogStepData) != null
                && fields(list.findViewById(R.id.llThresholdDialogStepData), fields).size() == visibleSteps);
        return fields;
    }

    private static List<EditText> fields(View v, List<EditText> out) {
        // Cleared so each poll counts from zero instead of adding to the previous try.
        out.clear();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<EditText> out) {
        // Depth-first, so the list follows the layout order of the steps.
        if (v instanceof EditText) out.add((EditText) v);
        if (!(v instanceof ViewGroup)) return;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static void save(AlertThresholdListActivity list) {
        // Reset first, so a toast from an earlier save cannot satisfy the check in saveAndReload.
        ShadowToast.reset();
        shadowOf(list).clickMenuItem(R.id.action_save);
        // One second of main-looper time lets the work the click posted, including field checks,
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Saves, then waits for the message, the closed dialog, the reloaded list and the steps. */
    private static void saveAndReload(AlertThresholdListActivity list) {
        // The current adapter is kept so the wait can tell when a new one has replaced it after
        // the reload.
        RecyclerView.Adapter<?> before = ((RecyclerView) list.findViewById(R.id.rvThreshold)).getAdapter();
        save(list);
        // All four must hold together: the success toast, no fragments left since the dialog is
        // gone, a different adapter, and the steps stored again.
        waitFor(() -> "Se han realizado las modificaciones.".equals(ShadowToast.getTextOfLatestToast())
                && list.getSupportFragmentManager().getFragments().isEmpty()
                && ((RecyclerView) list.findViewById(R.id.rvThreshold)).getAdapter() != before
                && StorageHelper.sharedPreferencesContains(list, "steps"));
    }

    /** The label shows, and its text stands out from the colour the adapter paints behind it. */
    private static void assertReadable(TextView label) {
        assertEquals(View.VISIBLE, label.getVisibility());
        // The background is read as a GradientDrawable's default colour, so the adapter must paint
        // one; the cast fails otherwise.
        int background = ((GradientDrawable) label.getBackground()).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(label.getCurrentTextColor(), background) >= 4.5);
    }

    /** The stand-in's threshold for objective 101, or null. */
    private static Integer umbral(int monitor, int step) {
        for (JsonElement e : api.data().getAsJsonArray("alertas_umbral")) {
            JsonObject t = e.getAsJsonObject();
            // All three must match (objective 101, the monitor and the step order), and the first
            // match wins.
            if (t.get("objetivo").getAsInt() == 101 && t.get("monitor_id").getAsInt() == monitor
                    && t.get("paso_orden").getAsInt() == step) return t.get("umbral").getAsInt();
        }
        // Null means nothing is saved for that monitor and step.
        return null;
    }

    @Test
    public void setsThenChangesAThreshold() {
        AlertThresholdListActivity list = openThresholds();
        RecyclerView rv = layout(list.findViewById(R.id.rvThreshold));
        // Three monitors for this objective, one row each.
        assertEquals(3, rv.getAdapter().getItemCount());
        View entel = AlertsTest.row(rv, "Santiago - Entel");
        // This node has no thresholds yet, so its empty label shows; the first node has some and
        // shows the other label.
        assertReadable(entel.findViewById(R.id.tvNodeEmptyThresholhAlerts));
        assertTrue(AlertsTest.has(entel, "Chile"));
        assertReadable(AlertsTest.row(rv, "Santiago - Movistar").findViewById(R.id.tvNodeHasThresholdAlerts));

        // With all three steps visible, field 1 is step 1; the value is saved for monitor 12.
        openDialog(list, "Santiago - Entel", 3).get(1).setText("20");
        saveAndReload(list);
        assertEquals(Integer.valueOf(20), umbral(12, 1));
        // After the reload the same row shows the has-alerts label.
        assertEquals(View.VISIBLE, AlertsTest.row(layout(rv), "Santiago - Entel")
                .findViewById(R.id.tvNodeHasThresholdAlerts).getVisibility());

        EditText field = openDialog(list, "Santiago - Entel", 3).get(1);
        // The reopened dialog is filled with the saved 20, so it reads the saved data.
        assertEquals("20", field.getText().toString());
        field.setText("25");
        saveAndReload(list);
        // umbral returns the first match, so 25 here means the entry was updated, not added after
        // the old one.
        assertEquals(Integer.valueOf(25), umbral(12, 1));
    }

    @Test
    public void refusesAValueOverTheMonitorsTimeout() {
        // With step 0 hidden, the fields are steps 1 and 2. Step 1 times out at 45 s on this
        // monitor and at 30 s elsewhere; step 2 at 40 s.
        ((JsonObject) api.data().getAsJsonArray("objetivos").get(0)).getAsJsonArray("pasos")
                .get(0).getAsJsonObject().addProperty("visible", false);
        AlertThresholdListActivity list = openThresholds();
        // Only two fields, because step 0 is hidden.
        List<EditText> fields = openDialog(list, "Lima - Claro", 2);
        EditText field = fields.get(0);
        // 46 is above this monitor's step-1 limit of 45, and 41 is above step 2's 40, so both
        // fields get errors.
        field.setText("46");
        fields.get(1).setText("41");
        save(list);
        assertEquals("El valor no puede ser mayor que el umbral", field.getError().toString());
        assertEquals("El valor no puede ser mayor que el umbral", fields.get(1).getError().toString());
        // Two more seconds pass after the refused save, so a late request would have shown up in
        // the data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Monitor 13 belongs to this node; nothing was stored for it.
        assertNull(umbral(13, 1));

        // 45 equals the limit and is accepted; the emptied field does not block the save.
        field.setText("45");
        fields.get(1).setText("");
        saveAndReload(list);
        assertEquals(Integer.valueOf(45), umbral(13, 1));
    }

    @Test
    public void dialogOutlivesARotation() {
        AlertThresholdListActivity list = openThresholds();
        openDialog(list, "Santiago - Entel", 3);
        AlertThresholdListActivity turned;
        synchronized (api) { // the stand-in answers once this block ends
            // The activity is recreated while answers are held, so the new one starts with its
            // requests pending.
            turned = AlertsTest.rotate(list);
        }
        List<EditText> fields = new ArrayList<>();
        // The dialog is found again on the recreated activity, with its three fields.
        waitFor(() -> turned.findViewById(R.id.llThresholdDialogStepData) != null
                && fields(turned.findViewById(R.id.llThresholdDialogStepData), fields).size() == 3);
        fields.get(1).setText("20");
        saveAndReload(turned);
        // Saving from the recreated activity reaches the API, so the dialog kept working across
        // the rotation.
        assertEquals(Integer.valueOf(20), umbral(12, 1));
    }

    @Test
    public void aMonitorWithoutItsNodeLeavesTheOtherRowsRight() {
        // Monitor 11, the one with thresholds, comes first; the server no longer knows its node.
        api.data().getAsJsonArray("nodos").remove(0);
        // With the first node gone, its monitor yields no row, which leaves two.
        AlertThresholdListActivity list = openThresholds();
        RecyclerView rv = layout(list.findViewById(R.id.rvThreshold));
        assertEquals(2, rv.getAdapter().getItemCount());
        // The remaining row shows its own empty label, not the removed monitor's has-alerts state.
        assertEquals(View.VISIBLE, AlertsTest.row(rv, "Santiago - Entel")
                .findViewById(R.id.tvNodeEmptyThresholhAlerts).getVisibility());
    }

    @Test
    public void refusesADigitStringBeyondTheIntRange() {
        AlertThresholdListActivity list = openThresholds();
        EditText field = openDialog(list, "Santiago - Entel", 3).get(1);
        // Eleven digits exceed Integer.MAX_VALUE (2147483647), so the value cannot parse as an
        // int; it gets the same over-limit error.
        field.setText("99999999999");
        save(list);
        assertEquals("El valor no puede ser mayor que el umbral", field.getError().toString());
    }

    @Test
    public void scrollingShowsEachMonitorsOwnLabel() {
        // Five monitors; only the first, Santiago - Movistar, has threshold alerts.
        JsonObject node = new JsonObject();
        // A fifth node on the new monitor 15; adding 14 and 15 below gives the objective five
        // monitors.
        node.addProperty("id", 5);
        node.addProperty("monitor_id", 15);
        node.addProperty("nombre", "Bogotá - Claro");
        node.addProperty("nombre_mobile", "BOG-CLA");
        node.addProperty("pais_id", 3);
        api.data().getAsJsonArray("nodos").add(node);
        JsonArray monitors = ((JsonObject) api.data().getAsJsonArray("objetivos").get(0)).getAsJsonArray("monitores");
        monitors.add(14);
        monitors.add(15);
        AlertThresholdListActivity list = openThresholds();
        // The last row's view may be reused from an earlier row once scrolled, so both of its
        // labels are checked.
        View last = scrollToLast(layoutOneRow(list.findViewById(R.id.rvThreshold)));
        assertTrue(AlertsTest.has(last, "Bogotá - Claro"));
        assertEquals(View.VISIBLE, last.findViewById(R.id.tvNodeEmptyThresholhAlerts).getVisibility());
        // The has-alerts label must be hidden, not carried over from the first monitor's row.
        assertEquals(View.GONE, last.findViewById(R.id.tvNodeHasThresholdAlerts).getVisibility());
    }

    @Test
    public void rotationWhileTheListLoads() {
        AlertListActivity alerts = AlertsTest.openAlerts(EMAIL, PASSWORD, "Portal Clientes");
        shadowOf(alerts).clickMenuItem(R.id.itemAlertThreshold);
        AlertThresholdListActivity turned;
        synchronized (api) { // the stand-in answers once this block ends
            // The rotation happens while the list request is still unanswered.
            turned = AlertsTest.rotate(follow(alerts, AlertThresholdListActivity.class));
        }
        RecyclerView rv = turned.findViewById(R.id.rvThreshold);
        // The recreated activity still fills the list with all three rows once answers resume.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
    }
}
