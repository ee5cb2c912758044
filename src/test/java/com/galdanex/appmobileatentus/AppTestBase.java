package com.galdanex.appmobileatentus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.ui.active_objectives.ActiveObjectivesActivity;
import com.galdanex.appmobileatentus.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apistub.ApiStandIn;

/**
 * Robolectric is the app's host here: the API stand-in runs in-process and the app's base URL
 * setting points at it; Retrofit is told it runs on Dalvik so that its callbacks come on the main
 * looper, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected static final String EMAIL = "demo@example.com";
    protected static final String PASSWORD = "demo1234";
    protected static final ApiStandIn api = ApiStandIn.start(0);

    static {
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("galdanex.api.url", "http://127.0.0.1:" + api.getPort() + "/");
    }

    @Before
    public void resetHost() {
        api.reset();
        // The app keeps the database of its process in a static; each test is a new process here.
        ActivityHelper.db = AppGaldanex.getAppGaldanex().getReadableDB();
    }

    /** Lets the requests under way finish in this test: their answers would reach the next test's app. */
    @After
    public void settle() {
        long[] quietSince = {System.currentTimeMillis()};
        waitFor(() -> {
            if (appThreadBusy()) quietSince[0] = System.currentTimeMillis();
            return System.currentTimeMillis() - quietSince[0] >= 200;
        });
    }

    /** Whether a thread besides this one runs the app's, its HTTP client's or the stand-in's code. */
    private static boolean appThreadBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread() || t.getKey().getName().equals("OkHttp ConnectionPool")) continue;
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().matches("(com\\.galdanex|okhttp3|retrofit2|io\\.reactivex|apistub)\\..*")) return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that {@code from} started last, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen and returns the objectives screen it opens. */
    protected static ActiveObjectivesActivity login(String email, String password) {
        return follow(submitLogin(email, password), ActiveObjectivesActivity.class);
    }

    /** Sends the login form; returns once it has started the next screen, which is not built. */
    protected static LoginActivity submitLogin(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** Opens option {@code option} of the first row's menu (objective 101, "Portal Clientes"). */
    protected static void rowMenu(ActiveObjectivesActivity dashboard, int option) {
        RecyclerView list = dashboard.findViewById(R.id.rvActiveObjs);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list).getChildAt(0).findViewById(R.id.ivManyOptions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
    }

    /** Drags the row across the list with the finger, as ItemTouchHelper reads it. */
    protected static void swipeLeft(RecyclerView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 700, y, 0));
        for (int x = 650; x >= 0; x -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 0, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lays the list out at the test screen's size so that its rows exist as views. */
    protected static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** Lays the list out one row high, as a short screen shows it: only its first row is bound. */
    protected static RecyclerView layoutOneRow(RecyclerView list) {
        layout(list, 1);
        layout(list, list.getChildAt(0).getHeight());
        return list;
    }

    private static void layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, height);
    }

    /** Scrolls the laid-out list down to its last row, a list height at a time; returns that row. */
    protected static View scrollToLast(RecyclerView list) {
        int last = list.getAdapter().getItemCount() - 1;
        for (int i = 0; i < last; i++) list.scrollBy(0, list.getHeight());
        return list.findViewHolderForAdapterPosition(last).itemView;
    }
}
