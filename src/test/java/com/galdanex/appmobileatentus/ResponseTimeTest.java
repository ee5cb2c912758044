/*
 * Checks the response-time charts opened from the dashboard's row menu: the consolidated chart per
 * step, the per-monitor chart with its ISP filter, and their behaviour on slow answers, on closing
 * and after back navigation. Expected values are recomputed from the raw API answer, grouped by
 * hour and averaged with the chart's rounding, then compared with the drawn entries point by
 * point. Labels and colours are read from the chart's datasets. Pager pages are reached by the
 * fragment tag a FragmentPagerAdapter gives them. Some tests change the API data or hold its
 * monitor to control what it answers and when.
 */
package com.galdanex.appmobileatentus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.models.apiresponses.Step;
import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.activities.ConsolidatedResponseTimeActivity;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.activities.ResponseTimeActivity;
import com.galdanex.appmobileatentus.ui.objective.response_time_graph.activities.ResponseTimePerMonitorActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseTimeTest extends AppTestBase {

    /** Picks an option of the first dashboard row's menu and returns the dashboard. */
    private ActiveObjectivesActivity rowMenu(int option) {
        // Overloads the inherited rowMenu(dash, option): this version also logs in first and waits
        // for the screen the option starts.
        ActiveObjectivesActivity dash = login(EMAIL, PASSWORD);
        rowMenu(dash, option);
        // The start follows an asynchronous load, so callers get the dashboard only once an intent
        // is queued.
        waitFor(() -> shadowOf(dash).peekNextStartedActivity() != null);
        return dash;
    }

    private static void pick(int item) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks through the shadow so the dialog's item listener runs as if the item were tapped.
        shadowOf(items).performItemClick(item);
    }

    /** Points of the lines labelled {@code label}, x to y. */
    private static Map<Float, Float> points(LineChart chart, String label) {
        Map<Float, Float> m = new HashMap<>();
        for (ILineDataSet s : chart.getData().getDataSets()) {
            // Sets that share a label are merged into one map, and a later entry with the same x
            // overwrites an earlier one.
            if (s.getLabel().equals(label)) for (Entry e : s.getValues()) m.put(e.getX(), e.getY());
        }
        return m;
    }

    private static List<String> labels(LineChart chart) {
        List<String> l = new ArrayList<>();
        // Keeps first occurrences only, so the order follows the datasets; e.g. SLA OK, a step,
        // SLA OK gives two labels.
        for (ILineDataSet s : chart.getData().getDataSets()) if (!l.contains(s.getLabel())) l.add(s.getLabel());
        return l;
    }

    /** Hourly averages of the stand-in's raw answer, placed as the chart places them (x = hours-1 now). */
    private static Map<Float, Float> expected(int objective, int step, int hours) throws Exception {
        // Calls the API service directly with the logged-in token to get the same events the
        // screen charts.
        JSONArray events = new JSONObject(ApiGaldanexHelper.API_GALDANEX_SERVICE.responseTime(objective,
                AppGaldanex.getAppGaldanex().getToken(), hours, step).blockingFirst().string()).getJSONArray("eventos");
        // now is the current whole hour; an event's h is the number of whole hours between its
        // hour and now.
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        Map<Long, double[]> sums = new HashMap<>();
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            // The date is cut to its hour and given :00 minutes, so every event within one hour
            // gets the same h; e.g. an event in hour 10 with now at hour 12 gives h 2.
            long h = ChronoUnit.HOURS.between(LocalDateTime.parse(e.getString("fecha").substring(0, 13) + ":00"), now);
            // s[0] sums promedio and s[1] counts the events of that hour.
            double[] s = sums.computeIfAbsent(h, k -> new double[2]);
            s[0] += e.getDouble("promedio");
            s[1]++;
        }
        Map<Float, Float> m = new HashMap<>();
        // With hours 6, h 0 lands at x 5 and h 5 at x 0. The sum is rounded to two decimals, then
        // the mean is rounded again; e.g. a sum of 10.0 over 3 events gives 3.33.
        sums.forEach((h, s) -> m.put((float) (hours - 1 - h),
                (float) (Math.round(Math.round(s[0] * 100.0) / 100.0 / s[1] * 100.0) / 100.0)));
        return m;
    }

    /** The chart of the pager's current page (the pager keeps its neighbours too). */
    private static LineChart chart(ResponseTimeActivity act, int page) {
        // The pager keeps neighbouring pages alive, so the tag picks a given page rather than the
        // visible one; that page must already exist or findFragmentByTag returns null.
        return act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.crtViewPager + ":" + page)
                .getView().findViewById(R.id.crtLineChart);
    }

    @Test
    public void consolidatedChartDrawsHourlyAveragesOfEachStep() throws Exception {
        ConsolidatedResponseTimeActivity act = follow(rowMenu(3), ConsolidatedResponseTimeActivity.class);
        LineChart chart = act.findViewById(R.id.crtLineChart);
        waitFor(() -> chart.getVisibility() == View.VISIBLE);
        // Switching to six hours reloads the chart, so its visibility is awaited again.
        shadowOf(act).clickMenuItem(R.id.dateSixHours);
        waitFor(() -> chart.getVisibility() == View.VISIBLE);

        List<String> labels = labels(chart);
        assertEquals("SLA OK", labels.get(0));
        assertEquals("SLA Error", labels.get(labels.size() - 1));
        // Six hours give six SLA OK points, x 0 to 5.
        assertEquals(6, points(chart, "SLA OK").size());
        Map<String, Float> lastHour = new HashMap<>();
        for (Step step : act.getStepList()) {
            // Expected points come from the raw events of this step over the same six hours.
            Map<Float, Float> want = expected(act.getUserObjective().getObjetivo_id(), step.getPaso_orden(), 6);
            // the last full hour (x 4) has data, whatever the machine's time zone
            assertTrue(want.containsKey(4f) && want.size() >= 5);
            // The step name is the assertion message, so a failure names the step.
            assertEquals(step.getPaso_nombre(), want, points(chart, step.getPaso_nombre()));
            // Each step's average at x 4 is kept for the toast check.
            lastHour.put(step.getPaso_nombre(), want.get(4f));
        }

        // a tap at 4/5 of the width selects x 4: the toast lists each line's value at that hour
        long t = SystemClock.uptimeMillis();
        float x = chart.getWidth() * 0.8f, y = chart.getHeight() / 2f;
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms later on the same spot count as a tap, not a drag.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        String toast = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtViewToastTap)).getText().toString();
        // The SLA values read 5.0 s for OK and 30.0 s for Error, with the Error line last in the
        // toast.
        assertTrue(toast, toast.contains("SLA OK: 5.0s\n") && toast.endsWith("SLA Error: 30.0s\n"));
        // Each step's line reads as name: value s, with the same float formatting as the stored
        // average.
        lastHour.forEach((step, v) -> assertTrue(toast, toast.contains(step + ": " + v + "s\n")));

        // the tab "Paso 2" shows that step alone, from the stored averages
        String second = act.getStepList().get(1).getPaso_nombre();
        ((TabLayout) act.findViewById(R.id.crtTabs)).getTabAt(2).select();
        // Tab index 2 holds the second step (list index 1), so tab indices run one ahead of the
        // step list here.
        assertEquals(Arrays.asList("SLA OK", second, "SLA Error"), labels(chart(act, 2)));
        assertEquals(second, ((TextView) act.findViewById(R.id.tvCrtCurrentStepDisplayed)).getText());
    }

    @Test
    public void perIspFilterShowsOneNodeOrAll() {
        ResponseTimePerMonitorActivity act = follow(rowMenu(4), ResponseTimePerMonitorActivity.class);
        View filter = act.findViewById(R.id.btnForFilterIsp);
        waitFor(() -> filter.getVisibility() == View.VISIBLE);
        TabLayout tabs = act.findViewById(R.id.crtTabs);
        // Here there is one tab per step, unlike the consolidated screen, where tab 2 held the
        // second step.
        assertEquals(act.getStepList().size(), tabs.getTabCount());
        String[] nodes = {"Santiago - Movistar", "Santiago - Entel", "Lima - Claro"};
        // With no filter, each node has a line between the two SLA lines.
        assertEquals(Arrays.asList("SLA OK", nodes[0], nodes[1], nodes[2], "SLA Error"), labels(chart(act, 0)));

        filter.performClick();
        // Item 2 is the second node, because item 0 is the all-nodes choice used at the end.
        pick(2);
        assertEquals(Arrays.asList("SLA OK", nodes[1], "SLA Error"), labels(chart(act, 0)));

        // the filter stays for the next step's page, which loads its own step
        tabs.getTabAt(1).select();
        // The new page loads its own step, so its chart is awaited before reading.
        waitFor(() -> chart(act, 1).getVisibility() == View.VISIBLE);
        assertEquals(act.getStepList().get(1).getPaso_nombre(), ((TextView) act.findViewById(R.id.tvRtpmCurrentNodeTitleDisplayed)).getText());
        assertEquals(Arrays.asList("SLA OK", nodes[1], "SLA Error"), labels(chart(act, 1)));

        filter.performClick();
        pick(0);
        // Item 0 brings back all three nodes plus the two SLA lines, five labels in all.
        assertEquals(5, labels(chart(act, 1)).size());
    }

    @Test
    public void theMenuDoesNotHoldTheScreenWhileTheStepsLoad() {
        ActiveObjectivesActivity dash = login(EMAIL, PASSWORD);
        rowMenu(dash, 3);
        // Checked right after the pick: the menu must return before the steps answer, so nothing
        // has started yet.
        assertNull(shadowOf(dash).peekNextStartedActivity()); // the pick returned before the answer
        waitFor(() -> shadowOf(dash).peekNextStartedActivity() != null);
        // Once loaded, the screen holds all three steps of the objective.
        assertEquals(3, follow(dash, ConsolidatedResponseTimeActivity.class).getStepList().size());
    }

    /** Colour of the line labelled {@code label}. */
    private static int color(LineChart chart, String label) {
        for (ILineDataSet s : chart.getData().getDataSets()) if (s.getLabel().equals(label)) return s.getColor();
        // -1 is returned when no set carries the label.
        return -1;
    }

    @Test
    public void perIspNodeKeepsItsColourOnEveryStep() {
        // Santiago - Movistar has no times for the first step, only for the others.
        JsonArray times = api.data().getAsJsonArray("respuestas");
        // Index 0 of respuestas holds the first node's times for step one in the API data.
        times.remove(0);
        ResponseTimePerMonitorActivity act = follow(rowMenu(4), ResponseTimePerMonitorActivity.class);
        waitFor(() -> act.findViewById(R.id.btnForFilterIsp).getVisibility() == View.VISIBLE);
        // Colours on the first page, where the first node has no line.
        int entel = color(chart(act, 0), "Santiago - Entel"), lima = color(chart(act, 0), "Lima - Claro");

        ((TabLayout) act.findViewById(R.id.crtTabs)).getTabAt(1).select();
        waitFor(() -> chart(act, 1).getVisibility() == View.VISIBLE);
        assertEquals(entel, color(chart(act, 1), "Santiago - Entel"));
        assertEquals(lima, color(chart(act, 1), "Lima - Claro"));
        int movistar = color(chart(act, 1), "Santiago - Movistar");
        // The first node appears only from step two; it must get its own colour, neither 0 nor one
        // already taken, while the other nodes keep theirs.
        assertTrue(movistar != 0 && movistar != entel && movistar != lima);
    }

    @Test
    public void closingWhileLoadingLeavesNoAnswerBehind() {
        ActiveObjectivesActivity dash = rowMenu(3);
        String key;
        // a slow answer: the stand-in holds its replies until the screen is closed
        synchronized (api) {
            ActivityController<ConsolidatedResponseTimeActivity> chart =
                    Robolectric.buildActivity(ConsolidatedResponseTimeActivity.class, shadowOf(dash).getNextStartedActivity()).setup();
            // The key is taken before destroy: the base key plus the first step's order, the entry
            // a late answer would write.
            key = chart.get().getBaseKeyForSharedPreferences() + chart.get().getStepList().get(0).getPaso_orden();
            // The screen is closed inside the lock, so any answer can only arrive after destroy.
            chart.pause().stop().destroy();
        }
        // Five seconds of polling give the released answer time to land if anything still listens
        // for it.
        long end = System.currentTimeMillis() + 5000;
        waitFor(() -> System.currentTimeMillis() > end);
        // No entry under that key means the answer was dropped once the screen had closed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(dash).contains(key));
    }

    @Test
    public void perIspColoursAfterAnotherObjectiveLeftWithBack() {
        ActiveObjectivesActivity dash = login(EMAIL, PASSWORD);
        RecyclerView list = dash.findViewById(R.id.rvActiveObjs);
        // More than three laid-out rows are needed for the fourth row to exist.
        waitFor(() -> list.getAdapter() != null && layout(list).getChildCount() > 3);
        // "Mesa de Ayuda IVR" (4th row), checked from Santiago - Movistar and Lima - Claro only
        layout(list).getChildAt(3).findViewById(R.id.ivManyOptions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        // Item 4 is the same per-monitor choice that rowMenu(dash, 4) makes below.
        waitFor(() -> shadowOf(dash).peekNextStartedActivity() != null);
        ResponseTimePerMonitorActivity other = follow(dash, ResponseTimePerMonitorActivity.class);
        waitFor(() -> other.findViewById(R.id.btnForFilterIsp).getVisibility() == View.VISIBLE);
        // Back is pressed once that objective's nodes have been coloured, which sets up the case
        // checked below.
        other.onBackPressed();

        rowMenu(dash, 4);
        waitFor(() -> shadowOf(dash).peekNextStartedActivity() != null);
        ResponseTimePerMonitorActivity act = follow(dash, ResponseTimePerMonitorActivity.class);
        waitFor(() -> act.findViewById(R.id.btnForFilterIsp).getVisibility() == View.VISIBLE);
        for (String node : new String[]{"Santiago - Movistar", "Santiago - Entel", "Lima - Claro"}) {
            // Every node of this objective still gets a colour, including the one the other
            // objective lacked.
            assertTrue(node, color(chart(act, 0), node) != 0);
        }
    }
}
