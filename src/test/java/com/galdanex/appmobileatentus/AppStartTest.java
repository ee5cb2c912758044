/*
 * Starts the app the way a device launcher does: it resolves the launch intent for the package,
 * builds that activity visible, checks the version text and draws the window into a bitmap saved
 * as target/screenshot.png.
 */
package com.galdanex.appmobileatentus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity as a device would and saves a PNG of the
 * screen as target/screenshot.png.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsTheVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the launch intent from the manifest, so the test follows
        // whichever activity is declared as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so the decor view is laid out; Bitmap.createBitmap below
        // throws on a zero width or height.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        assertEquals("v.1.5.0", ((TextView) activity.findViewById(R.id.txtVersion)).getText().toString());

        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File("target", "screenshot.png");
        // Creates "target" when it does not exist yet, so the FileOutputStream can open the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
