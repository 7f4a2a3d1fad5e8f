/*
 * Checks ThreatUninstall, the screen that lists the threats held in GetandSet. The list shows each
 * app's label in list order. Its Uninstall button asks the system to delete only the apps that are
 * still installed, with a toast, then returns to MainActivity and finishes. A second screen's
 * Close button also returns to MainActivity.
 */
package com.obvivik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.GetandSet;
import com.syviNia.eScanLite.MainActivity;
import com.syviNia.eScanLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ThreatUninstallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void uninstallAsksForInstalledAppsAndSkipsRemovedOnes() throws Exception {
        ApplicationInfo kept = TestApks.install("Kilo", TestApks.EICAR), gone = TestApks.install("Golf", TestApks.EICAR);
        // The list order sets the row order: Golf is the first row and Kilo the second.
        GetandSet.setAppInfo(Arrays.asList(gone, kept));
        ThreatUninstall screen = Robolectric.buildActivity(ThreatUninstall.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "Golf" : "Kilo", ((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        }

        // Golf is removed after the rows were built, so the install check must happen when the
        // button is clicked.
        shadowOf(app.getPackageManager()).deletePackage(gone.packageName);
        screen.findViewById(R.id.clear_button).performClick();
        assertEquals("Please Uninstall Virus", ShadowToast.getTextOfLatestToast());
        Intent delete = shadowOf(app).getNextStartedActivity(); // the latest first
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + kept.packageName, delete.getDataString());
        // The start of MainActivity was issued before Kilo's delete request, and nothing at all
        // was started for Golf.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(screen.isFinishing());

        ThreatUninstall other = Robolectric.buildActivity(ThreatUninstall.class).setup().get();
        other.findViewById(R.id.close_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
