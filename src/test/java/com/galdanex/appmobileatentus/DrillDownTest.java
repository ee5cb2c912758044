/*
 * Drives the drill-down screens end to end under Robolectric: log in, tap the first node tile of
 * the fourth dashboard row, pick the third step in its grid, then open either the event detail
 * with its response-time gauge or the screenshot gallery and save one image. The helpers
 * currentEvent, timeline and row chain so that each drill-down test starts from the same step
 * timeline, fed by the shared api fixture data. The login, waitFor, follow, layout and text
 * helpers and the api data are inherited from AppTestBase. Further tests cover UTC-to-user-zone
 * formatting, upgrading a version 2 database, and a tile tap that returns before its steps load.
 */
package com.galdanex.appmobileatentus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.AppGaldanex.statusHexColors;
import com.galdanex.appmobileatentus.db.AppGaldanexDBHelper;
import com.galdanex.appmobileatentus.db.entities.Code;
import com.galdanex.appmobileatentus.helpers.DateTimeHelper;
import com.galdanex.appmobileatentus.helpers.GaugeView;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;
import com.galdanex.appmobileatentus.ui.objective.current_event.CurrentEventActivity;
import com.galdanex.appmobileatentus.ui.objective.event_detail.EventDetailActivity;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.activities.ScreenshotActivity;
import com.galdanex.appmobileatentus.ui.objective.screenshot_event.activities.ScreenshotEventGalleryActivity;
import com.galdanex.appmobileatentus.ui.objective.timeline_event.TimeLineEventActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** J3: node tile → step grid → timeline → detail (gauge vs SLA) and screenshot gallery → saved image. */
public class DrillDownTest extends AppTestBase {

    /** Dashboard row "Mesa de Ayuda IVR" (4th), tile STGO-MOV: its last event is "0|7|7". */
    private static CurrentEventActivity currentEvent() {
        ActiveObjectivesActivity dashboard = login(EMAIL, PASSWORD);
        RecyclerView objectives = dashboard.findViewById(R.id.rvActiveObjs);
        // getChildAt(3) needs a fourth row on screen, so wait until the adapter is set and a
        // forced layout pass has produced more than three rows.
        waitFor(() -> objectives.getAdapter() != null && layout(objectives).getChildCount() > 3);
        ViewGroup tiles = objectives.getChildAt(3).findViewById(R.id.llNodeLayout);
        tiles.getChildAt(0).performClick();
        // The tile click starts the next activity only once its data arrives, so wait for a
        // started intent before following it.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        return follow(dashboard, CurrentEventActivity.class);
    }

    /** Taps the third step ("Opción soporte") and opens its timeline once nodes and screenshots arrive. */
    private static TimeLineEventActivity timeline(CurrentEventActivity current) {
        GridView grid = current.findViewById(R.id.gvCurrentEvent);
        // Position 2 selects the third step of the grid.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
        TimeLineEventActivity timeline = follow(current, TimeLineEventActivity.class);
        assertEquals("Paso 3 - Opción soporte", text(timeline, R.id.tvEventStepNameTimeLine));
        // Force a layout pass so that row() finds the timeline's rows as attached children.
        layout(timeline.findViewById(R.id.rvTimeline));
        return timeline;
    }

    /** Row {@code i} of the timeline, newest first. */
    private static View row(TimeLineEventActivity timeline, int i) {
        // getChildAt only indexes rows already laid out, so i must be within the rows currently
        // shown.
        return ((RecyclerView) timeline.findViewById(R.id.rvTimeline)).getChildAt(i);
    }

    @Test
    public void tileStepAndTimeline() {
        CurrentEventActivity current = currentEvent();
        assertEquals("Mesa de Ayuda IVR", text(current, R.id.tvEventObjName));
        assertEquals("Santiago - Movistar", text(current, R.id.tvEventNodeName));
        GridView grid = current.findViewById(R.id.gvCurrentEvent);
        assertEquals(3, grid.getChildCount());
        // One expected text colour per grid position, in step order.
        int[] colors = {R.color.UPTIME, R.color.DOWNTIME, R.color.DOWNTIME};
        for (int i = 0; i < 3; i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.txtstepName);
            assertEquals(current.getColor(colors[i]), name.getCurrentTextColor());
        }

        TimeLineEventActivity timeline = timeline(current);
        // Newest first: Timeout (code 7) for the last 3 h, OK for the day before.
        assertEquals(2, ((RecyclerView) timeline.findViewById(R.id.rvTimeline)).getChildCount());
        View last = row(timeline, 0), before = row(timeline, 1);
        assertEquals("Timeout", text(last, R.id.tvEventDescription));
        assertEquals("03hrs 00min 00s. ", text(last, R.id.tvEventTimeDuration));
        assertEquals("OK", text(before, R.id.tvEventDescription));
        assertEquals("1d 00min 00s. ", text(before, R.id.tvEventTimeDuration));
        // Start dates in the user's zone (America/Santiago).
        LocalDateTime start = LocalDateTime.parse(text(last, R.id.tvDateStart), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // The Timeout started 180 minutes ago; the shown local time, converted back through
        // America/Santiago, must land within 60 seconds of that instant, which leaves room for the
        // test's own running time.
        Instant expected = Instant.now().minus(Duration.ofMinutes(180));
        assertTrue(Duration.between(start.atZone(ZoneId.of("America/Santiago")).toInstant(), expected).abs().getSeconds() < 60);
        assertEquals(View.VISIBLE, last.findViewById(R.id.btnShowDetail).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.btnScreenshot).getVisibility());
        // The older OK row keeps its screenshot button INVISIBLE rather than GONE, so the row
        // keeps its layout space.
        assertEquals(View.INVISIBLE, before.findViewById(R.id.btnScreenshot).getVisibility());
    }

    @Test
    public void detailGaugeAgainstSla() {
        TimeLineEventActivity timeline = timeline(currentEvent());
        row(timeline, 0).findViewById(R.id.btnShowDetail).performClick();
        EventDetailActivity detail = follow(timeline, EventDetailActivity.class);
        GaugeView gauge = detail.findViewById(R.id.gaugeView);
        // The gauge becomes visible only after the response times have loaded.
        waitFor(() -> gauge.getVisibility() == View.VISIBLE);

        assertEquals("Paso 3 - Opción soporte", text(detail, R.id.tvStepName));
        assertEquals("Estado: Error", text(detail, R.id.tvStatusStep));
        String info = texts(detail.findViewById(R.id.svEventDetailSteps));
        // The collected text is the failure message, so a mismatch prints everything the detail
        // panel showed.
        assertTrue(info, info.contains("Timeout") && info.contains("90"));
        // Last five samples 16.22, 17.25, 17.43, 14.83, 22.67 → 17.68, between SLA OK 10 and SLA Error 40.
        TextView average = detail.findViewById(R.id.tvAverageValue);
        assertEquals("17.68 s", average.getText().toString());
        // 17.68 lies between SLA OK and SLA Error, so the average's background takes the
        // intermediate gauge colour.
        assertEquals(color(statusHexColors.INTERMEDIATE_GAUGE), ((GradientDrawable) average.getBackground()).getColor().getDefaultColor());

        // Scale 0..70 over 270°: green up to 10 (39°), yellow up to 40 (154°), red after; needle at 17.68 (68°).
        gauge.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        gauge.layout(0, 0, 400, 400);
        Bitmap drawn = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        gauge.draw(new Canvas(drawn));
        // At radius 180: 20° is below the 39° green limit, 100° lies in the yellow band, and 200°
        // is past 154° in the red band.
        assertEquals(color(statusHexColors.UPTIME), pixel(drawn, 20, 180));
        assertEquals(color(statusHexColors.INTERMEDIATE_GAUGE), pixel(drawn, 100, 180));
        assertEquals(color(statusHexColors.RED), pixel(drawn, 200, 180));
        // A shorter radius of 100 samples the needle at 68°, inside the coloured arcs.
        assertEquals(color(statusHexColors.INDICATOR_GAUGE), pixel(drawn, 68, 100));

        // No response times for that node and step: the gauge gives way to the no-info text.
        api.data().add("respuestas", new JsonArray());
        // A fresh activity built from the same intent runs the full setup again, so it reloads
        // from the emptied data.
        EventDetailActivity empty = Robolectric.buildActivity(EventDetailActivity.class, detail.getIntent()).setup().get();
        waitFor(() -> empty.findViewById(R.id.tvEventNoData).getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(R.string.event_detail_text_no_info_time_response), text(empty, R.id.tvEventNoData));
        assertEquals(View.GONE, empty.findViewById(R.id.gaugeView).getVisibility());
    }

    @Test
    public void savesScreenshot() throws Exception {
        TimeLineEventActivity timeline = timeline(currentEvent());
        row(timeline, 0).findViewById(R.id.btnScreenshot).performClick();
        ScreenshotEventGalleryActivity gallery = follow(timeline, ScreenshotEventGalleryActivity.class);
        RecyclerView images = gallery.findViewById(R.id.rl_images);
        // The adapter is set only after the gallery's images load.
        waitFor(() -> images.getAdapter() != null);
        View image = layout(images).getChildAt(0);
        assertEquals(1, images.getChildCount());
        assertEquals("Timeout", text(image, R.id.tvEventDescriptionStatus));
        // The stand-in's capture for that run: a page of #B03A2E under a grey bar.
        Bitmap crop = ((BitmapDrawable) ((ImageView) image.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
        // Samples the bottom row of the crop, away from the grey bar.
        assertEquals(Color.parseColor("#B03A2E"), crop.getPixel(10, crop.getHeight() - 1));

        image.performClick();
        ScreenshotActivity screenshot = follow(gallery, ScreenshotActivity.class);
        String name = screenshot.getIntent().getStringExtra("savedImageName");
        // The saved name starts with objective, step and the row's date, joined by underscores.
        assertTrue(name, name.startsWith("Mesa de Ayuda IVR_Paso 3 - Opción soporte_" + text(image, R.id.tvDate)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) screenshot.findViewById(R.id.ivScreenshot)).getDrawable()).getBitmap();

        screenshot.findViewById(R.id.btnSaveScreenshot).performClick();
        // The first tap only requests WRITE_EXTERNAL_STORAGE, so no file exists yet.
        PermissionsRequest asked = shadowOf(screenshot).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        File saved = new File(Environment.getExternalStorageDirectory(), name + ".png");
        assertFalse(saved.exists());

        // The grant is applied to the shadow application and the result is delivered by hand,
        // which lets the save go ahead.
        shadowOf(screenshot.getApplication()).grantPermissions(asked.requestedPermissions);
        screenshot.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Imagén guardada con éxito en " + Environment.getExternalStorageDirectory().getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Decodes the written PNG and checks that it keeps the dimensions of the bitmap on screen.
        byte[] png = Files.readAllBytes(saved.toPath());
        Bitmap file = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(shown.getWidth(), file.getWidth());
        assertEquals(shown.getHeight(), file.getHeight());
    }

    /**
     * Depth-first walk that appends each TextView's text plus a newline; any other view that is
     * not a ViewGroup contributes an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder all = new StringBuilder();
        // The instanceof test in the loop condition ends the loop at once for views without
        // children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.append(texts(((ViewGroup) v).getChildAt(i)));
        return all.toString();
    }

    private static int color(statusHexColors c) {
        // Turns the enum's hex string into the ARGB int that views and bitmaps report.
        return Color.parseColor(c.getColor());
    }

    /** Pixel at {@code degrees} along the gauge's scale (which starts at 135°, clockwise) and {@code radius} from its centre. */
    private static int pixel(Bitmap b, double degrees, double radius) {
        // Example: degrees 20 and radius 180 give 155°, so x = 200 + 180·cos 155° ≈ 37 and y = 200
        // + 180·sin 155° ≈ 276, with y growing downward so angles run clockwise; the centre at 200
        // presumes the 400 by 400 bitmap.
        double a = Math.toRadians(135 + degrees);
        return b.getPixel((int) Math.round(200 + radius * Math.cos(a)), (int) Math.round(200 + radius * Math.sin(a)));
    }

    @Test
    public void aUtcTimeWithoutFractionIsShownInTheUserZone() throws Exception {
        ActiveObjectivesActivity dashboard = login(EMAIL, PASSWORD);
        // The conversion is checked only after login has stored the user, so the user's zone is
        // available.
        waitFor(() -> StorageHelper.sharedPreferencesContains(dashboard, "user"));
        // America/Santiago is three hours behind UTC in January.
        assertEquals("2024-01-15 12:00:00", DateTimeHelper.dateFormat("2024-01-15T15:00:00Z", true));
    }

    @Test
    public void anInstallUpgradedFromVersionTwoKnowsTheNewCodes() {
        Context context = RuntimeEnvironment.getApplication();
        // Deleting first ensures openOrCreateDatabase builds the version 2 schema from scratch.
        context.deleteDatabase("appmobileatentus.db");
        // Version 2: codes seeded, no id_user_client in eventHistory and favourites.
        SQLiteDatabase v2 = context.openOrCreateDatabase("appmobileatentus.db", Context.MODE_PRIVATE, null);
        v2.execSQL("CREATE TABLE codes (_id INTEGER PRIMARY KEY, id TEXT NOT NULL, description TEXT NOT NULL, fileName TEXT NOT NULL, color TEXT NOT NULL, UNIQUE (id))");
        v2.execSQL("CREATE TABLE eventHistory (_id INTEGER PRIMARY KEY, fecha_notification TEXT NOT NULL, name_objective TEXT NOT NULL, msg_notification TEXT NOT NULL, img_notification TEXT NOT NULL, UNIQUE (_id))");
        v2.execSQL("CREATE TABLE active_objectives_favourites (_id INTEGER PRIMARY KEY, id_objective TEXT NOT NULL, favourite TEXT NOT NULL)");
        // Seeds the codes table with the current seeding routine before the version is stamped.
        Code.Manager.saveCustomCodes(v2);
        // Stamping version 2 makes the helper run its upgrade path when it next opens the file.
        v2.setVersion(2);
        v2.close();

        // Opening through the helper triggers that upgrade; both lookups must then succeed on the
        // upgraded codes.
        SQLiteDatabase db = new AppGaldanexDBHelper(context).getReadableDatabase();
        assertEquals("Error 439", Code.Manager.getById(db, "439").getDescription());
        assertEquals("Patrón imagen no esperado o erróneo", Code.Manager.getById(db, "724").getDescription());
    }

    @Test
    public void aTappedTileDoesNotHoldTheScreenWhileItsStepsLoad() {
        ActiveObjectivesActivity dashboard = login(EMAIL, PASSWORD);
        RecyclerView objectives = dashboard.findViewById(R.id.rvActiveObjs);
        waitFor(() -> objectives.getAdapter() != null && layout(objectives).getChildCount() > 3);
        ((ViewGroup) objectives.getChildAt(3).findViewById(R.id.llNodeLayout)).getChildAt(0).performClick();
        // Nothing has started right after the click, so the tap did not block waiting for the
        // answer.
        assertNull(shadowOf(dashboard).peekNextStartedActivity()); // the tap returned before the answer
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals("Mesa de Ayuda IVR", text(follow(dashboard, CurrentEventActivity.class), R.id.tvEventObjName));
    }
}
