/*
 * Drives the junk-clean flow under Robolectric from MainActivity to CleanerActivity and back. It
 * seeds 6 KB of cache files for a fake installed package and for the app, plus one file outside
 * any cache folder, then clicks through. It checks that only the cache files are deleted, that the
 * size label and the toast reflect the bytes freed, and that each hop finishes the activity it
 * leaves.
 */
package com.tellevan.cache.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import com.syviNia.eScanLite.MainActivity;
import com.syviNia.eScanLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CleanerActivityTest {

    /**
     * Makes the parent folders first so nested paths like img/b.tmp can be created; the file holds
     * the given count of zero bytes, so its length equals that count.
     */
    private static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    /** Job 9 from the Home tab's junk clean image: finds 6 KB of cache junk, cleans it, back goes home. */
    @Test
    public void findsAndCleansJunk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        File extCache = new File(Environment.getExternalStorageDirectory(), "Android/data/org.example.other/cache");
        // The three cache files total 1024 + 2048 + 3072 = 6144 bytes, which the screen is
        // expected to show as 6 KB.
        File[] junk = {write(new File(extCache, "a.tmp"), 1024), write(new File(extCache, "img/b.tmp"), 2048),
                write(new File(app.getCacheDir(), "c.tmp"), 3072)};
        // This file sits under files rather than cache, so it must survive the clean.
        File kept = write(new File(Environment.getExternalStorageDirectory(), "Android/data/org.example.other/files/d"), 4096);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_clen_view).performClick();
        // Each call pops one recorded start, so the later call after back sees only the intent
        // sent by onBackPressed.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Robolectric only records the start, so the captured intent is used to build the
        // CleanerActivity by hand.
        CleanerActivity cleaner = Robolectric.buildActivity(CleanerActivity.class, started).setup().get();
        TextView size = (TextView) cleaner.findViewById(R.id.junk_size);
        assertEquals("6 KB", size.getText().toString());

        cleaner.findViewById(R.id.clean_button).performClick();
        for (File file : junk) {
            assertFalse(file.exists());
        }
        assertTrue(kept.exists());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("6 KB"));
        assertEquals("0 B", size.getText().toString());

        cleaner.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cleaner.isFinishing());
    }
}
