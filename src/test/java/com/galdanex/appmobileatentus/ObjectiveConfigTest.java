/*
 * Opens two settings screens from the dashboard's row menu and checks that edits reach the
 * in-process API's data. The SLA screen waits for its form to show and refuses a value outside its
 * range with a field error. It then saves a valid value, reloads it and reports no changes on a
 * second save. The per-ISP screen pages through steps, switches the node with a picker and saves a
 * renamed step. The helpers flatten a step page's rows into bracketed text, so a whole page is
 * compared as one string.
 */
package com.galdanex.appmobileatentus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;
import com.galdanex.appmobileatentus.ui.objective.objective_config.ObjectiveConfigActivity;
import com.galdanex.appmobileatentus.ui.objective.objective_xml_config.ObjectiveXmlConfigActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7: objective settings (SLA fields) and per-ISP step settings, from a dashboard row's menu. */
public class ObjectiveConfigTest extends AppTestBase {

    private static JsonObject objective101() {
        // The first objective in the API data, which both tests edit; saved fields are read back
        // from here.
        return api.data().getAsJsonArray("objetivos").get(0).getAsJsonObject();
    }

    /** The texts of the current step page's rows, after the "Nombre del paso" label. */
    private static String rows(ObjectiveXmlConfigActivity isp) {
        StringBuilder out = new StringBuilder();
        // Reads from the fragment the pager currently shows, so the caller must set the page
        // first.
        ViewGroup items = isp.getCurrentFragment().getView().findViewById(R.id.llStepDetailItems);
        for (int i = 0; i < items.getChildCount(); i++) texts(items.getChildAt(i), out);
        // Dropping the label leaves only the step's values; e.g. [Nombre del paso][Inicio de
        // sesión][Timeout][30] becomes [Inicio de sesión][Timeout][30].
        return out.toString().replace("[Nombre del paso]", "");
    }

    private static void texts(View v, StringBuilder out) {
        // Depth-first: each TextView's text is added in brackets in layout order, then any
        // children are visited.
        if (v instanceof TextView) out.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void savesTheSlaFieldsAfterRefusingOneOutOfRange() {
        ActiveObjectivesActivity dashboard = login(EMAIL, PASSWORD);
        rowMenu(dashboard, 1);
        ObjectiveConfigActivity config = follow(dashboard, ObjectiveConfigActivity.class);
        // The form's scroll view turns visible only after the objective loads, so reading fields
        // earlier would see empty text.
        waitFor(() -> config.findViewById(R.id.svObjectiveConfig).getVisibility() == View.VISIBLE);
        assertEquals("Sitio público de clientes", text(config, R.id.edtObjConfigDesc));
        assertEquals("30.0", text(config, R.id.edtObjConfigRendError));

        // 700 is above the upper bound of 600 named in the error, so the save stops with a field
        // error.
        type(config, R.id.edtObjConfigRendError, "700");
        shadowOf(config).clickMenuItem(R.id.action_save);
        assertEquals("Valor debe estar entre 5.0 - 600",
                String.valueOf(((EditText) config.findViewById(R.id.edtObjConfigRendError)).getError()));

        // 25.50 lies within 5.0 - 600 and is kept as the double 25.5, which the check below
        // compares with zero tolerance.
        type(config, R.id.edtObjConfigRendError, "25.50");
        shadowOf(config).clickMenuItem(R.id.action_save);
        // The save answers asynchronously; a queued start marks that it finished.
        waitFor(() -> shadowOf(config).peekNextStartedActivity() != null);
        assertEquals("Se han guardado los cambios con éxito.", ShadowToast.getTextOfLatestToast());
        assertEquals(25.5, objective101().get("sla_rendimiento_error").getAsDouble(), 0);

        // The form reloads what the stand-in keeps, so saving it again changes nothing.
        waitFor(() -> text(config, R.id.edtObjConfigRendError).equals("25.5"));
        shadowOf(config).clickMenuItem(R.id.action_save);
        // The reloaded values match the form, so the screen reports that it will do nothing.
        assertEquals("No hay cambios nuevos. No se realizará nada.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renamesAStepPerIsp() {
        ActiveObjectivesActivity dashboard = login(EMAIL, PASSWORD);
        rowMenu(dashboard, 2);
        // Only the start intent is awaited here; the activity is built by hand below instead of
        // through follow.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        // On a device the window is up before the screen's first request answers; the in-process
        // stand-in answers sooner than setup() attaches it, so the window goes first here.
        ObjectiveXmlConfigActivity isp = Robolectric.buildActivity(ObjectiveXmlConfigActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).create().visible().start().postCreate(null).resume().get();
        // The wait ends when flObjectiveConfigXml is hidden, the sign used here that the first
        // answer has been rendered.
        waitFor(() -> isp.findViewById(R.id.flObjectiveConfigXml).getVisibility() == View.GONE);
        ViewPager pager = isp.findViewById(R.id.vpIspDetail);
        // Three pages, one per step; page 1 is the second step.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // For the node shown first, step 2 has a timeout of 30 and one pattern.
        assertEquals("[Inicio de sesión][Timeout][30][Método][POST][Patrones][  1  ]", rows(isp));

        // The ISP picker renders the page for that node's monitor: its own timeout and pattern.
        isp.findViewById(R.id.btnForFilterIsp).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Picker item 2 selects another node, whose monitor gives the same step a timeout of 45
        // and two patterns, so the page is rebuilt for it.
        assertEquals("[Inicio de sesión][Timeout][45][Método][POST][Patrones][  2  ]", rows(isp));

        // The name field belongs to the current page, so the rename applies to step index 1, read
        // back from pasos below.
        EditText name = isp.getCurrentFragment().getEtObjectiveXmlConfigStepName();
        name.setText("Ingreso");
        shadowOf(isp).clickMenuItem(R.id.action_save);
        waitFor(() -> shadowOf(isp).peekNextStartedActivity() != null);
        assertEquals("Se han actualizado los nombres de los pasos.", ShadowToast.getTextOfLatestToast());
        assertEquals("Ingreso", objective101().getAsJsonArray("pasos").get(1).getAsJsonObject().get("paso_nombre").getAsString());
    }
}
