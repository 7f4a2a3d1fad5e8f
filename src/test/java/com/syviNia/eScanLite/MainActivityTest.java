/*
 * Smoke test of the app's start. Building MainActivity with "perfect" true leaves
 * MainActivity.notificationBoost set, and Home's scan, boost, clean, battery and arc views exist.
 * The drawn window is saved as a PNG. The settings tab then shows its protection and export-log
 * rows. Native graphics and fixed qualifiers make the drawing real, on a 360 × 640 dp xhdpi
 * screen.
 */
package com.syviNia.eScanLite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start: launches MainActivity and writes target/home.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @Test
    public void startShowsHomeAndSettingsTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("perfect", true))
                .setup().get();
        assertTrue(MainActivity.notificationBoost);
        for (int id : new int[]{R.id.img_scan_view, R.id.img_boost_view, R.id.img_clen_view, R.id.llbattery, R.id.arc_store}) {
            assertNotNull(activity.findViewById(id));
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes its size from the laid-out decor view, and drawing the view into it
        // renders the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path is resolved against the directory the test run starts in.
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/home.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        activity.findViewById(R.id.tab_settings).performClick();
        // Runs the tab switch's fragment transaction now, so the settings views exist before they
        // are looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.findViewById(R.id.protection));
        assertNotNull(activity.findViewById(R.id.llexport_log));
    }
}
