/*
 * Checks the status-change history that dashboard refreshes record, and its list screen with the
 * calendar and status filters. One test changes fixture event states between two menu refreshes
 * and reads the resulting entries newest first; the other saves entries directly and then applies,
 * narrows and resets a date filter. The helpers set fixture state, count stored history, open the
 * screen from the navigation drawer and drive the date dialog.
 */
package com.galdanex.appmobileatentus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.db.entities.ActiveObjectives;
import com.galdanex.appmobileatentus.db.entities.EventHistory;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;
import com.galdanex.appmobileatentus.ui.event_history_list.EventHistoryListActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** J4: the status changes the dashboard records, listed, and filtered by the calendar dialog. */
public class EventHistoryTest extends AppTestBase {

    /**
     * The pattern matches the stored history stamps, so its first 10 characters give the
     * yyyy-MM-dd day.
     */
    private static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Test
    public void dashboardChangesAppearNewestFirst() {
        ActiveObjectivesActivity dash = login(EMAIL, PASSWORD);
        // Waiting for objective 1 to be stored ensures the first refresh has a status to compare
        // against.
        waitFor(() -> ActiveObjectives.Manager.getById(AppGaldanex.getAppGaldanex().getReadableDB(), "1") != null);

        // The change in objective 101's state is what the refresh records as one history entry.
        setStatus(101, "0|3|0");
        shadowOf(dash).clickMenuItem(R.id.actionUpdateObjs);
        waitFor(() -> history() == 1);
        // Waiting for the clock's second to change gives the second entry a later stamp, so
        // newest-first order is decided.
        String first = STAMP.format(new Date());
        waitFor(() -> !STAMP.format(new Date()).equals(first));
        setStatus(101, "0|0|0");
        shadowOf(dash).clickMenuItem(R.id.actionUpdateObjs);
        waitFor(() -> history() == 2);

        EventHistoryListActivity hist = open(dash);
        assertEquals("Comercial Andina S.A.", text(hist, R.id.txtAddClientName));
        assertEquals("Chile", text(hist, R.id.txtAddCountry));
        assertEquals("Filtros desactivados", text(hist, R.id.txtAddFiltro));
        RecyclerView rv = layout(hist.findViewById(R.id.rvEventHistory));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Portal Clientes", text(rv.getChildAt(0), R.id.txtAddObjName));
        // Row 0 is the newest change.
        assertEquals("downtime a uptime", text(rv.getChildAt(0), R.id.txtAddMsg));
        assertEquals("uptime a downtime", text(rv.getChildAt(1), R.id.txtAddMsg));
    }

    @Test
    public void dateFilterShowsThatDayAndResetBringsTheListBack() {
        ActiveObjectivesActivity dash = login(EMAIL, PASSWORD);
        waitFor(() -> StorageHelper.sharedPreferencesContains(dash, "user"));
        Calendar day = Calendar.getInstance();
        String today = STAMP.format(day.getTime()).substring(0, 10);
        day.add(Calendar.DATE, -1);
        String yesterday = STAMP.format(day.getTime()).substring(0, 10);
        String client = AppGaldanex.getAppGaldanex().getTokenClientId();
        // Yesterday's entry falls outside today's filter; today's two are one second apart, which
        // fixes their order.
        EventHistory.save(new EventHistory(yesterday + " 10:00:00", "Portal Clientes", "uptime a downtime", "downtime", client), ActivityHelper.db);
        EventHistory.save(new EventHistory(today + " 00:00:01", "Portal Clientes", "downtime a uptime", "uptime", client), ActivityHelper.db);
        EventHistory.save(new EventHistory(today + " 00:00:02", "DNS Principal", "uptime a downtime parcial", "intermediate", client), ActivityHelper.db);

        EventHistoryListActivity hist = open(dash);
        RecyclerView rv = hist.findViewById(R.id.rvEventHistory);
        assertEquals(3, rv.getAdapter().getItemCount());

        pick(hist, today);
        assertEquals("Filtro por fecha activado " + today, text(hist, R.id.txtAddFiltro));
        layout(rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(today + " 00:00:02", text(rv.getChildAt(0), R.id.txtAddDate));
        assertEquals(today + " 00:00:01", text(rv.getChildAt(1), R.id.txtAddDate));

        // The date menu's status filter narrows that day; its reset gives the day back.
        shadowOf(hist).clickMenuItem(R.id.itemEventHistoryFilterUptimeDateStatus);
        assertEquals(1, rv.getAdapter().getItemCount());
        shadowOf(hist).clickMenuItem(R.id.itemEventHistoryUpdateDateStatus);
        assertEquals(2, rv.getAdapter().getItemCount());

        // A day with no entries empties the list and shows the empty notice.
        pick(hist, "2000-01-01");
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, hist.findViewById(R.id.txtNotifyEmptyAddressee).getVisibility());
        shadowOf(hist).clickMenuItem(R.id.itemEventHistoryUpdateDateStatus);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Filtros desactivados", text(hist, R.id.txtAddFiltro));
        assertEquals(View.GONE, hist.findViewById(R.id.txtNotifyEmptyAddressee).getVisibility());
    }

    private static void setStatus(int objective, String estado) {
        // Sets the state of every fixture event for that objective; an id with no events leaves
        // the data unchanged.
        for (JsonElement e : api.data().getAsJsonArray("eventos")) {
            JsonObject event = e.getAsJsonObject();
            if (event.get("objetivo_id").getAsInt() == objective) event.addProperty("estado", estado);
        }
    }

    private static int history() {
        // Counts every stored entry for the current client, in any order.
        return EventHistory.ListManager.eventHistoryList("DESC", AppGaldanex.getAppGaldanex().getTokenClientId()).size();
    }

    private static EventHistoryListActivity open(ActiveObjectivesActivity dash) {
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_eventhistory, 0);
        return follow(dash, EventHistoryListActivity.class);
    }

    /** Calendar button, then the date in the dialog's picker and "Aceptar". */
    private static void pick(EventHistoryListActivity hist, String date) {
        hist.findViewById(R.id.imgEventHistoryCalendar).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        ((DatePicker) dialog.findViewById(R.id.dpCalendar)).updateDate(
                Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper applies the filter work that the button posts before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
