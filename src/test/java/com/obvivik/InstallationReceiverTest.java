/*
 * Robolectric tests for package installs. With the home screen's protection setting on, an
 * installed app whose content carries the test threat opens a screen that shows the threat name
 * and path, and its delete button asks the system to uninstall. The same screen can also skip or
 * delete a plain file given by path. With protection off, or with clean content, no activity
 * starts.
 */
package com.obvivik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.syviNia.eScanLite.MainActivity;
import com.syviNia.eScanLite.R;
import com.tellevan.cache.cleaner.model.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallationReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Home (copies the signatures), then Settings' protection box clicked `clicks` times. */
    private void protection(int clicks) {
        // Makes bindService for CoreService return the binder of a locally created instance, so
        // the home screen can connect to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.buildService(CoreService.class).create().get().onBind(null));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the settings tab and runs the fragment transaction now so the protection view
        // exists before it is clicked.
        home.findViewById(R.id.tab_settings).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // Each click flips the box: one click turns protection on, two turn it on and then off.
        for (int i = 0; i < clicks; i++) home.findViewById(R.id.protection).performClick();
        // Drops activities started during setup so later checks see only what the install started.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Robolectric registers manifest receivers by action only, which an Intent with data misses: resolve, deliver. */
    private void installed(ApplicationInfo info) throws Exception {
        // PACKAGE_ADDED names the package in a "package:" URI, the form the system sends.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        // The app must declare exactly one receiver for this broadcast.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, added);
    }

    private InstallationVirusActionActivity action(Intent intent) {
        return Robolectric.buildActivity(InstallationVirusActionActivity.class, intent).setup().get();
    }

    @Test
    public void infectedInstallOpensTheVirusActionScreen() throws Exception {
        protection(1);
        ApplicationInfo bad = TestApks.install("Echo", TestApks.EICAR);
        installed(bad);
        // The scan finishes off the calling thread, so this waits until an activity has been
        // started.
        TestApks.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallationVirusActionActivity.class.getName(), intent.getComponent().getClassName());
        InstallationVirusActionActivity screen = action(intent);
        assertEquals("EICAR-Test-File", ((TextView) screen.findViewById(R.id.virus_name)).getText().toString());
        assertEquals(bad.publicSourceDir, ((TextView) screen.findViewById(R.id.virus_path)).getText().toString());

        screen.findViewById(R.id.virus_delete).performClick();
        // Delete starts the system uninstall for a result; the test removes the package itself and
        // returns RESULT_OK, after which the screen sets isDeleted.
        Intent delete = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + bad.packageName, delete.getDataString());
        shadowOf(app.getPackageManager()).deletePackage(bad.packageName);
        shadowOf(screen).receiveResult(delete, Activity.RESULT_OK, null);
        assertTrue(ReflectionHelpers.<Boolean>getField(screen, "isDeleted"));

        File file = new File(app.getCacheDir(), "plain.bin"); // not an installed app
        Files.write(file.toPath(), TestApks.EICAR.getBytes());
        // Only a file path extra, so the screen deals with a file that belongs to no package.
        intent = new Intent().putExtra(InstallationVirusActionActivity.FILE_PATH, file.getPath());
        screen = action(intent);
        screen.findViewById(R.id.virus_skip).performClick();
        // Skip closes the screen and leaves the file in place.
        assertTrue(screen.isFinishing() && file.exists());
        screen = action(intent);
        // Delete on a plain file removes it directly, with no uninstall request.
        screen.findViewById(R.id.virus_delete).performClick();
        assertFalse(file.exists());
        assertTrue(ReflectionHelpers.<Boolean>getField(screen, "isDeleted"));
    }

    @Test
    public void protectionOffOrCleanInstallOpensNothing() throws Exception {
        for (int clicks = 2; clicks > 0; clicks--) { // off (on, then off) with a threat; on with a clean APK
            protection(clicks);
            installed(TestApks.install("App" + clicks, clicks == 2 ? TestApks.EICAR : "nothing here"));
            // Waits for scanning to end and drains the main looper so that a late activity start
            // would still be seen.
            TestApks.idleUntil(() -> !TestApks.scanning());
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
