/*
 * Covers the objectives dashboard after login. open() logs in and waits for the adapter, and
 * names(), tile() and icon() read the laid-out rows. Some tests change the API's objectives or
 * events before the dashboard opens; others change them and then reload through the update menu
 * item. The reload tests wait for the local database to hold a stored objective and then read the
 * resulting history entry, with setCurrentStatus() and listFirst() preparing the data.
 */
package com.galdanex.appmobileatentus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.adapters.ActiveObjectivesAdapter;
import com.galdanex.appmobileatentus.db.entities.ActiveObjectives;
import com.galdanex.appmobileatentus.db.entities.ActiveObjectivesFavourites;
import com.galdanex.appmobileatentus.db.entities.EventHistory;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;
import com.galdanex.appmobileatentus.ui.login.LoginActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** J2: the objectives dashboard after login. */
public class DashboardTest extends AppTestBase {

    private static ActiveObjectivesActivity open() {
        ActiveObjectivesActivity a = login(EMAIL, PASSWORD);
        // The adapter is only set once the objectives have loaded.
        waitFor(() -> a.getActiveObjectivesAdapter() != null);
        return a;
    }

    private static RecyclerView list(ActiveObjectivesActivity a) {
        // Lays the list out on each call, so the rows reflect the adapter's current contents after
        // a filter or reload.
        return layout(a.findViewById(R.id.rvActiveObjs));
    }

    /**
     * Joins the shown names with a trailing ';' after each, e.g. "Banca en Línea;"; with no rows
     * it returns "".
     */
    private static String names(ActiveObjectivesActivity a) {
        RecyclerView rv = list(a);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(((TextView) rv.getChildAt(i).findViewById(R.id.txtObjName)).getText()).append(';');
        }
        return sb.toString();
    }

    /** Node tile j of a row: its name, duration and the duration's colour. */
    private static String tile(View row, int j) {
        // A tile's first child holds the node name and its second the duration, whose colour is
        // the hex form of the ARGB int, as in "STGO-ENT 01:35:00 ffff0000".
        LinearLayout t = (LinearLayout) ((LinearLayout) row.findViewById(R.id.llNodeLayout)).getChildAt(j);
        TextView time = (TextView) t.getChildAt(1);
        return ((TextView) t.getChildAt(0)).getText() + " " + time.getText() + " " + Integer.toHexString(time.getCurrentTextColor());
    }

    private static int icon(View row) {
        // Compares the resource id the status drawable was created from, read through its
        // Robolectric shadow.
        return shadowOf(((ImageView) row.findViewById(R.id.ivFinalStatus)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Submits the query through the toolbar's SearchView and waits for exactly one result, so it
     * only suits queries that match a single objective.
     */
    private static void search(ActiveObjectivesActivity a, String text) {
        ActiveObjectivesAdapter adapter = a.getActiveObjectivesAdapter();
        ((SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionSearchObjs).getActionView())
                .setQuery(text, true);
        waitFor(() -> adapter.getItemCount() == 1);
    }

    @Test
    public void dashboardShowsTheUserTheObjectivesWithTheirTilesAndFindsThem() {
        ActiveObjectivesActivity a = open();
        TextView user = a.findViewById(R.id.txtUserName);
        waitFor(() -> user.getText().length() > 0);
        assertEquals("Daniela Muñoz", user.getText().toString());
        assertEquals("Comercial Andina S.A.", ((TextView) a.findViewById(R.id.txtCompanyName)).getText().toString());

        // "Reporte Mensual SLA" is of an omitted service.
        assertEquals("Portal Clientes;Banca en Línea;DNS Corporativo;Mesa de Ayuda IVR;Tienda Online;", names(a));
        RecyclerView rv = list(a);
        assertEquals("Transacción 2.0", ((TextView) rv.getChildAt(1).findViewById(R.id.txtObjServiceName)).getText().toString());
        // The second objective has two node tiles.
        assertEquals(2, ((LinearLayout) rv.getChildAt(1).findViewById(R.id.llNodeLayout)).getChildCount());
        assertEquals("STGO-MOV 1d 03:00:00 ff00cc00", tile(rv.getChildAt(1), 0));
        assertEquals("STGO-ENT 01:35:00 ffff0000", tile(rv.getChildAt(1), 1));
        assertEquals("LIM-CLA 06:00:00 ff00cc00", tile(rv.getChildAt(0), 2));
        // Expected status icons of the five rows, in list order.
        int[] icons = {R.drawable.uptime_24dp, R.drawable.intermediate_24dp, R.drawable.uptime_24dp,
                R.drawable.downtime_24dp, R.drawable.no_monitoring_24dp};
        for (int i = 0; i < icons.length; i++) assertEquals(icons[i], icon(rv.getChildAt(i)));

        // "EN L" finds "Banca en Línea" although the letters differ in case.
        search(a, "EN L");
        assertEquals("Banca en Línea;", names(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnDeactivateSearch).getVisibility());
        // "104" matches by objective id rather than by name.
        search(a, "104");
        assertEquals("Mesa de Ayuda IVR;", names(a));
        // Ending the search brings back all five rows.
        a.findViewById(R.id.btnDeactivateSearch).performClick();
        assertEquals(5, list(a).getChildCount());
    }

    @Test
    public void statusFiltersKeepTheObjectivesOkOrWithIncidents() {
        ActiveObjectivesActivity a = open();
        // Each filter works on the full list, not on the previous filter's result.
        shadowOf(a).clickMenuItem(R.id.actionFilterOnlyObjOk);
        assertEquals("Portal Clientes;DNS Corporativo;", names(a));
        shadowOf(a).clickMenuItem(R.id.actionFilterObjWithIncidents);
        assertEquals("Banca en Línea;Mesa de Ayuda IVR;Tienda Online;", names(a));
        shadowOf(a).clickMenuItem(R.id.actionFilterObjs);
        assertEquals(5, list(a).getChildCount());
    }

    @Test
    public void favouritesViewShowsOnlyTheStarredObjectives() {
        ActiveObjectivesActivity a = open();
        NavigationView nav = a.findViewById(R.id.navView);
        // With no starred objectives the favourites view shows no rows and the info text.
        nav.getMenu().performIdentifierAction(R.id.nav_action_Filter_Only_Obj_Fav, 0);
        assertEquals("", names(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtInfo).getVisibility());

        nav.getMenu().performIdentifierAction(R.id.nav_dashboard, 0);
        RecyclerView rv = list(a);
        rv.getChildAt(0).findViewById(R.id.ivFavourite).performClick();
        rv.getChildAt(3).findViewById(R.id.ivFavourite).performClick();
        // Starring the fourth row stores "t" under keys "501" and "104" in the local database.
        assertEquals("t", ActiveObjectivesFavourites.Manager.getById(ActivityHelper.db, "501", "104"));

        nav.getMenu().performIdentifierAction(R.id.nav_action_Filter_Only_Obj_Fav, 0);
        assertEquals("Objetivos favoritos", a.getTitle().toString());
        // Only the two starred rows remain, in list order.
        assertEquals("Portal Clientes;Mesa de Ayuda IVR;", names(a));
        nav.getMenu().performIdentifierAction(R.id.nav_dashboard, 0);
        assertEquals("Objetivos activos", a.getTitle().toString());
        assertEquals(5, list(a).getChildCount());
    }

    /**
     * After the current run of Portal Clientes fails a step in the API data, a reload turns its
     * first tile red, shows the intermediate icon and records exactly one history entry.
     */
    @Test
    public void reloadShowsAChangedStatusAndRecordsItInTheHistory() {
        ActiveObjectivesActivity a = open();
        ActiveObjectivesAdapter first = a.getActiveObjectivesAdapter();
        // Waits for the first objective to be stored locally, so the reload has an earlier state
        // to compare the new status with.
        waitFor(() -> ActiveObjectives.Manager.getById(ActivityHelper.db, "1") != null);
        // The current run of "Portal Clientes" on its first node fails a step.
        for (JsonElement e : api.data().getAsJsonArray("eventos")) {
            JsonObject ev = e.getAsJsonObject();
            if (ev.get("objetivo_id").getAsInt() == 101 && ev.get("nodo_id").getAsInt() == 1 && ev.get("hasta_min").getAsInt() == 0) {
                ev.addProperty("estado", "0|3|0");
            }
        }
        shadowOf(a).clickMenuItem(R.id.actionUpdateObjs);
        // A reload installs a new adapter, so the identity check shows the new data has arrived.
        waitFor(() -> a.getActiveObjectivesAdapter() != first);
        View row = list(a).getChildAt(0);
        assertEquals("STGO-MOV 14:30:00 ffff0000", tile(row, 0));
        assertEquals(R.drawable.intermediate_24dp, icon(row));

        // One-element array so the lambda can hand the fetched list back out.
        List<EventHistory>[] history = new List[1];
        waitFor(() -> !(history[0] = EventHistory.ListManager.eventHistoryList("DESC", "501")).isEmpty());
        assertEquals(1, history[0].size());
        assertEquals("Portal Clientes", history[0].get(0).getObjName());
        assertEquals("uptime a downtime parcial", history[0].get(0).getMsgNotification());
        assertEquals("intermediate", history[0].get(0).getEstado());
    }

    /**
     * Logout opens login, leaves only the "obj_fav_enabled" preference and makes the API reject
     * the old token with 401.
     */
    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        ActiveObjectivesActivity a = open();
        // Read before logout, which ends the session that this token belongs to.
        String token = AppGaldanex.getAppGaldanex().getToken();
        ((NavigationView) a.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("[obj_fav_enabled]", PreferenceManager.getDefaultSharedPreferences(app).getAll().keySet().toString());
        // Calls the API directly, outside the app, to show that the session is gone on the server
        // side.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + api.getPort() + "/api-base/usuario/?token=" + token).openConnection();
        assertEquals(401, c.getResponseCode());
    }

    @Test
    public void aTokenTheApiNoLongerKnowsSendsTheUserToLogin() {
        ActiveObjectivesActivity a = open();
        // Resetting the API drops its sessions, so the app's token is no longer known.
        api.reset();
        shadowOf(a).clickMenuItem(R.id.actionUpdateObjs);
        Application app = RuntimeEnvironment.getApplication();
        // Login is started from the application context, not from the activity, so the
        // application's shadow is checked.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("El token ya no es válido.\n Debe de iniciar sesión.", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("login"));
    }

    /**
     * Changes only the event of the objective on node 1 whose "hasta_min" is 0; when no event
     * matches, the data stays as it was.
     */
    private static void setCurrentStatus(int objective, String estado) {
        for (JsonElement e : api.data().getAsJsonArray("eventos")) {
            JsonObject ev = e.getAsJsonObject();
            if (ev.get("objetivo_id").getAsInt() == objective && ev.get("nodo_id").getAsInt() == 1 && ev.get("hasta_min").getAsInt() == 0) {
                ev.addProperty("estado", estado);
            }
        }
    }

    @Test
    public void aFailedValueInACommaStatusShowsTheNodeFailing() {
        // "0,3" marks the node failing just as "0|3|0" does in the reload test.
        setCurrentStatus(101, "0,3");
        View row = list(open()).getChildAt(0);
        assertEquals("STGO-MOV 14:30:00 ffff0000", tile(row, 0));
        assertEquals(R.drawable.intermediate_24dp, icon(row));
    }

    /** Puts {@code objective} first in the API's list of objectives. */
    private static void listFirst(JsonObject objective) {
        // Builds a new array with the given objective first and the rest in their order. Elements
        // are compared by reference, so an object that is not already in the list is added and the
        // list grows by one.
        JsonArray objectives = new JsonArray();
        objectives.add(objective);
        for (JsonElement e : api.data().getAsJsonArray("objetivos")) if (e != objective) objectives.add(e);
        api.data().add("objetivos", objectives);
    }

    /** Reloads the dashboard after "Portal Clientes" fails a step; the history entry that it records. */
    private static EventHistory reloadWithPortalFailing(ActiveObjectivesActivity a) {
        ActiveObjectivesAdapter first = a.getActiveObjectivesAdapter();
        // Sets the failing status only after first is taken, so the new adapter comes from the
        // reload.
        setCurrentStatus(101, "0|3|0");
        shadowOf(a).clickMenuItem(R.id.actionUpdateObjs);
        waitFor(() -> a.getActiveObjectivesAdapter() != first);
        List<EventHistory>[] history = new List[1];
        waitFor(() -> !(history[0] = EventHistory.ListManager.eventHistoryList("DESC", "501")).isEmpty());
        assertEquals("uptime a downtime parcial", history[0].get(0).getMsgNotification());
        // History is read newest first ("DESC"), so index 0 is this reload's entry.
        return history[0].get(0);
    }

    /**
     * A new objective with no monitors, listed first, must not take over the history entry of the
     * change to Portal Clientes.
     */
    @Test
    public void aNewObjectiveDoesNotKeepOtherChangesFromTheHistory() {
        ActiveObjectivesActivity a = open();
        waitFor(() -> ActiveObjectives.Manager.getById(ActivityHelper.db, "1") != null);
        // A new objective with no nodes yet.
        JsonObject added = api.data().getAsJsonArray("objetivos").get(0).getAsJsonObject().deepCopy();
        added.addProperty("objetivo_id", 100);
        added.addProperty("nombre", "Sitio Nuevo");
        added.add("monitores", new JsonArray());
        listFirst(added);
        assertEquals("Portal Clientes", reloadWithPortalFailing(a).getObjName());
    }

    @Test
    public void theHistoryNamesTheObjectiveWhenAnOmittedOneIsListedFirst() {
        JsonArray all = api.data().getAsJsonArray("objetivos");
        // The last objective belongs to a service the dashboard leaves out.
        listFirst(all.get(all.size() - 1).getAsJsonObject()); // "Reporte Mensual SLA", of an omitted service
        ActiveObjectivesActivity a = open();
        waitFor(() -> ActiveObjectives.Manager.getById(ActivityHelper.db, "1") != null);
        assertEquals("Portal Clientes", reloadWithPortalFailing(a).getObjName());
    }

    /**
     * 12345678901 is larger than the int maximum, 2147483647, yet the search must still end with
     * no rows, and ending it brings back all five.
     */
    @Test
    public void searchingANumberTooLongForAnIdFindsNothing() {
        ActiveObjectivesActivity a = open();
        ActiveObjectivesAdapter adapter = a.getActiveObjectivesAdapter();
        ((SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionSearchObjs).getActionView())
                .setQuery("12345678901", true);
        // Waits for zero rows; search() only waits for exactly one.
        waitFor(() -> adapter.getItemCount() == 0);
        a.findViewById(R.id.btnDeactivateSearch).performClick();
        assertEquals(5, list(a).getChildCount());
    }
}
