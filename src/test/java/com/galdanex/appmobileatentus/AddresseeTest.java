/*
 * Drives the addressee screen through Robolectric: each test logs in, opens the list from the
 * dashboard drawer, acts on it (add, edit, swipe-delete, search, rotate) and then checks both the
 * views and the API's "destinatarios" array. open() builds the screen with follow() and waits
 * until rows are laid out and their alert counts have arrived. start() instead returns an unbuilt
 * controller, so a test can choose when setup and recreate run. The fields list and rows are set
 * by open(), or directly by the controller tests, and text(int, int) reads rows, so it needs one
 * of those first. The assertions expect the API data to start with four addressees.
 */
package com.galdanex.appmobileatentus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;
import com.galdanex.appmobileatentus.ui.addressee_list.AddresseeListActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J9: addressees, reached from the dashboard's drawer. */
public class AddresseeTest extends AppTestBase {

    /**
     * The screen built by open(); tests that use start() leave it unset and work through their
     * controller.
     */
    private AddresseeListActivity list;
    /**
     * The list whose laid-out children text(int, int) reads, so its row numbers are child indexes,
     * not adapter positions.
     */
    private RecyclerView rows;

    /** Opens the list and waits for the alert counts of the given rows. */
    private void open(int... countedRows) {
        ActiveObjectivesActivity dash = login(EMAIL, PASSWORD);
        // Navigation waits until login has stored the "user" preference, so the drawer action
        // never runs ahead of the saved session.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(dash).contains("user"));
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_addressee, 0);
        // follow() builds the activity that the drawer action started and fails if it is not the
        // addressee list.
        list = follow(dash, AddresseeListActivity.class);
        rows = list.findViewById(R.id.rvAddressee);
        // The adapter is only set once the API has answered, so rows cannot be laid out before
        // this.
        waitFor(() -> rows.getAdapter() != null);
        layout(rows);
        // Each listed row's count text is filled in later; it is ready once it ends in ": " plus
        // digits, as in "Alertas Configuradas: 2". With no rows given, nothing is awaited.
        for (int row : countedRows) waitFor(() -> text(row, R.id.txtAddAlertConfig).matches(".*: \\d+"));
    }

    private String text(int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Counts addressees on the API side, so a check does not depend on what the list happens to
     * show.
     */
    private int addressees() {
        return api.data().getAsJsonArray("destinatarios").size();
    }

    /**
     * First an email without a domain suffix is refused with a field error and nothing reaches the
     * API. Then a valid email is saved, appended as the fifth entry (index 4) and shown as the
     * fifth row.
     */
    @Test
    public void addingAnAddressee() {
        open(0);
        assertEquals("Operaciones", text(0, R.id.txtAddName));
        assertEquals("Alertas Configuradas: 2", text(0, R.id.txtAddAlertConfig));

        shadowOf(list).clickMenuItem(R.id.itemAddresseeAdd);
        // Runs the main looper so the add form that the menu item opens is in place before the
        // fields are typed into.
        shadowOf(Looper.getMainLooper()).idle();
        type(list, R.id.etAddresseeName, "Mesa de Ayuda");
        type(list, R.id.etAddresseeEmail, "mesa@example");
        shadowOf(list).clickMenuItem(R.id.action_save);
        assertEquals("El campo email no es correcto", ((EditText) list.findViewById(R.id.etAddresseeEmail)).getError());
        // Still four: the invalid form was never sent.
        assertEquals(4, addressees());

        type(list, R.id.etAddresseeEmail, "mesa@example.com");
        shadowOf(list).clickMenuItem(R.id.action_save);
        waitFor(() -> "Se ha ingresado correctamente el nuevo destinatario".equals(ShadowToast.getTextOfLatestToast()));
        // The new row appears only after the API answer, so the count is polled rather than
        // asserted.
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals("mesa@example.com", api.data().getAsJsonArray("destinatarios").get(4).getAsJsonObject().get("destinatario").getAsString());
        // Lays the list out again so the fifth row exists as a view.
        layout(rows);
        assertEquals("Mesa de Ayuda", text(4, R.id.txtAddName));
    }

    @Test
    public void deletingAnAddressee() {
        open(0, 3);
        swipeLeft(rows, rows.getChildAt(0)); // Operaciones has 2 alerts: refused
        // A hidden undo button shows that the swipe was not accepted.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.addresseUndoButton).getVisibility());

        // Row 3 has no alerts, which is why it can be deleted once the search below puts it first.
        assertEquals("Alertas Configuradas: 0", text(3, R.id.txtAddAlertConfig));
        View noResults = list.findViewById(R.id.txtNotifyEmptyAddressee);
        // A query with no matches must empty the list and show the no-results text.
        list.onQueryTextSubmit("zzz");
        waitFor(() -> rows.getAdapter().getItemCount() == 0 && noResults.getVisibility() == View.VISIBLE);
        list.onQueryTextSubmit("Nocturno"); // now the first shown row, with 0 alerts
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // A matching search hides the no-results text again.
        assertEquals(View.GONE, noResults.getVisibility());
        layout(rows);
        swipeLeft(rows, rows.getChildAt(0));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.addresseUndoButton).getVisibility());
        // While undo is visible the delete is only pending, so the API still holds all four.
        assertEquals(4, addressees());
        // Advancing the looper 5 s lets the pending delete go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "Se ha eliminado correctamente el destinatario llamado: NOC Nocturno".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(3, addressees());
        assertTrue(api.data().getAsJsonArray("destinatarios").toString().contains("ops@example.com"));
    }

    /** Opens the list from the drawer without waiting for it to load. */
    private static ActivityController<AddresseeListActivity> start() {
        ActiveObjectivesActivity dash = login(EMAIL, PASSWORD);
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(dash).contains("user"));
        ((NavigationView) dash.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_addressee, 0);
        // Builds a controller from the intent the drawer started but does not create the activity,
        // so the caller decides when setup and lifecycle steps run.
        return Robolectric.buildActivity(AddresseeListActivity.class, shadowOf(dash).getNextStartedActivity());
    }

    /**
     * Text typed into the edit form must survive a configuration change, and saving from the new
     * instance must update the first entry's "nombre" without adding an entry.
     */
    @Test
    public void editingAnAddresseeAcrossARotation() {
        ActivityController<AddresseeListActivity> c = start().setup();
        rows = c.get().findViewById(R.id.rvAddressee);
        waitFor(() -> rows.getAdapter() != null);
        // Clicking the first row opens its edit form, which the looper idle then shows.
        layout(rows).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(c.get(), R.id.etAddresseeName, "Operaciones TI");
        // recreate() replaces the activity; c.get() now returns the new instance, whose restored
        // field is read below.
        c.recreate();
        assertEquals("Operaciones TI", text(c.get(), R.id.etAddresseeName));
        shadowOf(c.get()).clickMenuItem(R.id.action_save);
        waitFor(() -> "Se ha modificado correctamente el destinatario".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, addressees());
        assertEquals("Operaciones TI", api.data().getAsJsonArray("destinatarios").get(0).getAsJsonObject().get("nombre").getAsString());
    }

    /**
     * Holding the api monitor delays the API's answers until each block ends, so home and rotation
     * happen while the list is still loading; after each rotation the new instance must still
     * receive all four rows.
     */
    @Test
    public void homeAndRotationWhileTheListLoads() {
        ActivityController<AddresseeListActivity> c = start();
        synchronized (api) { // the stand-in answers once this block ends
            c.setup();
            Toolbar toolbar = c.get().findViewById(R.id.tAddreseeListToolbar);
            SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.itemAddresseeSearch).getActionView();
            search.setIconified(false);
            shadowOf(c.get()).clickMenuItem(android.R.id.home);
            // While the list loads, home collapses the expanded search back to its icon.
            assertTrue(search.isIconified());
            c.recreate();
        }
        rows = c.get().findViewById(R.id.rvAddressee);
        // rows must be looked up again: recreate() made a new activity with new views.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);

        synchronized (api) { // rotated again once loaded: the menu comes before the new list
            c.recreate();
            // Idling inside the lock lets the recreated activity run its queued main-thread work,
            // such as building the menu, before the API can answer.
            shadowOf(Looper.getMainLooper()).idle();
        }
        rows = c.get().findViewById(R.id.rvAddressee);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
    }

    /**
     * Saving an email that is already listed gives the general save-failure toast and leaves the
     * count at four.
     */
    @Test
    public void addingAnEmailAlreadyListedIsRefused() {
        // No counts are awaited; the test only uses the add form.
        open();
        shadowOf(list).clickMenuItem(R.id.itemAddresseeAdd);
        shadowOf(Looper.getMainLooper()).idle();
        type(list, R.id.etAddresseeName, "Operaciones 2");
        type(list, R.id.etAddresseeEmail, "ops@example.com");
        shadowOf(list).clickMenuItem(R.id.action_save);
        waitFor(() -> "Ha ocurrido un problema para guardar el destinatario".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, addressees());
    }

    /**
     * A row that was swiped and is then hidden by a search is still deleted when its delay runs
     * out; clearing the search shows the three that remain.
     */
    @Test
    public void aSwipedAddresseeThatASearchHidesIsStillDeleted() {
        open(3);
        swipeLeft(rows, rows.getChildAt(3)); // NOC Nocturno, with no alerts
        // The search hides the swiped row before its delete is due.
        list.onQueryTextSubmit("Operaciones");
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "Se ha eliminado correctamente el destinatario llamado: NOC Nocturno".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, addressees());
        // An empty query restores the full list, now without the deleted row.
        list.onQueryTextSubmit("");
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
    }

    /**
     * Twenty addressees overflow the 1280-pixel layout. The row reached by scrolling must show an
     * empty count until its own answer arrives, and not the count left over from the row whose
     * views it reuses.
     */
    @Test
    public void scrollingShowsNoOtherAddresseesCount() {
        // The API data is changed before open(), so the list loads the extra entries.
        JsonArray all = api.data().getAsJsonArray("destinatarios");
        for (int id = 35; id <= 50; id++) { // 20 addressees: more than the screen shows
            // Copies of entry 3 have no alerts, so each one's count ends as 0; deepCopy keeps each
            // addition a separate object with its own id and name.
            JsonObject copy = all.get(3).getAsJsonObject().deepCopy();
            copy.addProperty("notificacion_destinatario_id", id);
            copy.addProperty("nombre", "Guardia " + id);
            all.add(copy);
        }
        open();
        // Waits for every first-screen count, so that the views recycled by the scroll carry a
        // filled-in count.
        for (int i = 0; i < rows.getChildCount(); i++) {
            int row = i;
            waitFor(() -> text(row, R.id.txtAddAlertConfig).matches(".*: \\d+"));
        }
        TextView last = scrollToLast(rows).findViewById(R.id.txtAddAlertConfig);
        assertEquals("", last.getText().toString()); // its count is still on its way
        waitFor(() -> last.getText().toString().equals("Alertas Configuradas: 0"));
    }
}
