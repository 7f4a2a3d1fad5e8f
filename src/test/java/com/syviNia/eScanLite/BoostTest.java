/*
 * Tests Home's RAM estimate, MemoryCleanActivity, quick boost and the boost opened from the
 * notification, all driven by CoreService's scan of running processes. ShadowAm supplies
 * per-process memory and records kills. setUp installs two user apps and one system app, and
 * reports 600 MB used out of 1000 MB. Each test starts a fresh CoreService, registers it for
 * binding, launches Home, waits until the scan finishes, then checks arc text, toasts, list rows,
 * kill order and started activities.
 */
package com.syviNia.eScanLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevan.MemoryCleanActivity;
import com.tellevan.cache.cleaner.model.CoreService;
import com.util.ArcProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 6, 7, 8 and 14: boost estimate, memory boost, quick boost, boost from the notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostTest.ShadowAm.class)
public class BoostTest {

    /** Robolectric has no getProcessMemoryInfo; this one answers from MEM (pid to kB) and records kills. */
    @Implements(ActivityManager.class)
    public static class ShadowAm extends ShadowActivityManager {
        /**
         * MEM maps pid to kB and is read by the scan's own thread. Holding its lock stops the scan
         * inside getProcessMemoryInfo. Both maps are static and live across tests: KILLED is
         * cleared in setUp, while processes() overwrites MEM entries by pid.
         */
        static final Map<Integer, Integer> MEM = new HashMap<>();
        static final List<String> KILLED = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            synchronized (MEM) {
                Debug.MemoryInfo info = new Debug.MemoryInfo();
                // Only the first pid is answered; a pid missing from MEM makes the unboxing throw.
                info.otherPrivateDirty = MEM.get(pids[0]);
                return new Debug.MemoryInfo[]{info};
            }
        }

        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            KILLED.add(pkg);
        }
    }

    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(ActivityManager.class);
    private CoreService service;

    @Before
    public void setUp() {
        // The flag is static, and a launch with "perfect" true sets it, so each test starts with
        // it cleared.
        MainActivity.notificationBoost = false;
        ShadowAm.KILLED.clear();
        install("com.example.maps", "Maps", 0);
        install("com.example.chat", "Chat", 0);
        // Phone carries FLAG_SYSTEM, so its 200 MB process is never counted or killed.
        install("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000 * MB;
        // 1000 MB total minus 400 MB free gives the 600 MB "used" that boostBy assumes.
        memory.availMem = 400 * MB;
        shadowOf(am).setMemoryInfo(memory);
    }

    private void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Running processes as name, memory in MB; pids follow the order. */
    private void processes(Object... nameAndMb) {
        // The i-th pair gets pid 100 + i, with i stepping by 2, and MB times 1024 as kB. Example:
        // ("a", 40, "b", 30) gives pid 100 → 40960 kB and pid 102 → 30720 kB.
        List<RunningAppProcessInfo> list = new ArrayList<>();
        for (int i = 0; i < nameAndMb.length; i += 2) {
            ShadowAm.MEM.put(100 + i, (Integer) nameAndMb[i + 1] * 1024);
            list.add(new RunningAppProcessInfo((String) nameAndMb[i], 100 + i, null));
        }
        shadowOf(am).setProcesses(list);
    }

    private void fourProcesses() {
        // Maps has two processes (40 + 30 = 70 MB), Chat has 20 MB and the system Phone has 200
        // MB, so 90 MB can be freed.
        processes("com.example.maps", 40, "com.example.maps:remote", 30, "com.example.chat", 20,
                "com.example.phone", 200);
    }

    private MainActivity launch(boolean perfect) {
        // A new service for every launch, registered before the activity's setup binds to it.
        // "perfect" true stands for opening Home from the notification.
        service = Robolectric.buildService(CoreService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CoreService.class), service.onBind(null));
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("perfect", perfect)).setup().get();
    }

    /** Idles the main looper until the bound service's scan has reported its end. */
    private void scanned() throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The first round never returns, so there is at least one sleep and a second idle
            // before isScanning is trusted. 2000 rounds of 5 ms allow about 10 s.
            if (i > 0 && !service.isScanning()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("scan did not end");
    }

    private String arcText(MainActivity home) {
        return ((ArcProgress) home.findViewById(R.id.arc_store)).getBottomText();
    }

    private static int boostBy(long nonSystemMb) {
        long used = 600 * MB;
        // The percentage of used memory left after freeing nonSystemMb, subtracted from 100, with
        // the cast truncating. For 90: 510/600 × 100 = 85, which gives 15. For 1: 599/600 × 100 =
        // 99.83, truncated to 99, which gives 1.
        return 100 - (int) ((used - nonSystemMb * MB) / (double) used * 100);
    }

    private MemoryCleanActivity openMemoryClean(MainActivity home) {
        home.findViewById(R.id.img_boost_view).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MemoryCleanActivity.class.getName(), next.getComponent().getClassName());
        MemoryCleanActivity clean = Robolectric.buildActivity(MemoryCleanActivity.class, next).setup().get();
        // Two seconds of looper time let the activity's delayed posts run before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return clean;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void memoryBoostKillsCheckedAppsAndCloses() throws Exception {
        fourProcesses();
        MainActivity home = launch(false);
        scanned();
        assertEquals("\n Boost By " + boostBy(90) + "%", arcText(home));

        MemoryCleanActivity clean = openMemoryClean(home);
        ListView list = (ListView) clean.findViewById(R.id.listview);
        // Each package's processes are merged into one row (Maps is 70 MB), and the system app is
        // left out.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Maps", text(list.getChildAt(0), R.id.item_name));
        assertEquals("70 MB", text(list.getChildAt(0), R.id.item_detail));
        assertEquals("Chat", text(list.getChildAt(1), R.id.item_name));
        assertEquals("20 MB", text(list.getChildAt(1), R.id.item_detail));
        assertEquals("90", text(clean.getWindow().getDecorView(), R.id.textCounter));
        assertEquals("MB", text(clean.getWindow().getDecorView(), R.id.sufix));

        clean.findViewById(R.id.clear_button).performClick();
        // Every checked app is killed by package name, Chat before Maps, and the toast totals the
        // freed memory.
        assertEquals(Arrays.asList("com.example.chat", "com.example.maps"), ShadowAm.KILLED);
        assertEquals("Total 90 MB RAM Clean", ShadowToast.getTextOfLatestToast());
        // After a clean, the button turns into "Close" and the optimized panel shows; a second
        // click returns to Home.
        assertEquals("Close", text(clean.getWindow().getDecorView(), R.id.clear_button));
        assertEquals(View.VISIBLE, clean.findViewById(R.id.lloptimized).getVisibility());
        clean.findViewById(R.id.clear_button).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a fresh scan; Chat unchecked: only Maps dies and the counter shows the 20 MB left
        ShadowAm.KILLED.clear();
        home = launch(false);
        scanned();
        clean = openMemoryClean(home);
        list = (ListView) clean.findViewById(R.id.listview);
        list.getChildAt(1).findViewById(R.id.item_check).performClick();
        clean.findViewById(R.id.clear_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("com.example.maps"), ShadowAm.KILLED);
        assertEquals("Total 70 MB RAM Clean", ShadowToast.getTextOfLatestToast());
        assertEquals("20", text(clean.getWindow().getDecorView(), R.id.textCounter));
        assertEquals("Boost", text(clean.getWindow().getDecorView(), R.id.clear_button));
        // The unchecked Chat stays as the only row, and the button goes back to "Boost".
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void quickBoostWaitsForTheScanThenKillsEveryApp() throws Exception {
        fourProcesses();
        MainActivity home;
        synchronized (ShadowAm.MEM) { // holds the scan inside getProcessMemoryInfo
            home = launch(false);
            // A tap while the scan is held only shows "Please Wait"; the empty KILLED list after
            // the scan shows the tap queued no boost.
            home.findViewById(R.id.img_scan).performClick();
            assertEquals("Please Wait", ShadowToast.getTextOfLatestToast());
        }
        scanned();
        assertTrue(ShadowAm.KILLED.isEmpty());

        // Once the scan is done, quick boost kills both non-system packages without opening
        // MemoryCleanActivity.
        home.findViewById(R.id.img_scan).performClick();
        scanned();
        assertEquals(Arrays.asList("com.example.chat", "com.example.maps"), ShadowAm.KILLED);
        assertEquals("Total 90 MB RAM Clean", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the fan's end recreates Home
        // Waits for the scan of the recreated Home's service.
        scanned();

        // now 10 MB, which is not more than 10 MB
        processes("com.example.chat", 10, "com.example.phone", 200);
        home = launch(false);
        scanned();
        home.findViewById(R.id.img_scan).performClick();
        scanned();
        // With 10 MB left to free, quick boost reports the device as already boosted instead of
        // killing.
        assertEquals("Device Already Boosted...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appsWhoseNamesHoldAnothersStayApart() throws Exception {
        // "com.example.chatplus" begins with "com.example.chat". Both the clean list and quick
        // boost must keep them as two apps, each killed once.
        install("com.example.chatplus", "Chat Plus", 0);
        processes("com.example.chatplus", 30, "com.example.chat", 20, "com.example.phone", 200);
        MainActivity home = launch(false);
        scanned();
        MemoryCleanActivity clean = openMemoryClean(home);
        assertEquals(2, ((ListView) clean.findViewById(R.id.listview)).getAdapter().getCount());
        clean.findViewById(R.id.clear_button).performClick();
        assertEquals(Arrays.asList("com.example.chat", "com.example.chatplus"), ShadowAm.KILLED);

        ShadowAm.KILLED.clear();
        home = launch(false);
        scanned();
        home.findViewById(R.id.img_scan).performClick();
        scanned();
        assertEquals(Arrays.asList("com.example.chat", "com.example.chatplus"), ShadowAm.KILLED);
    }

    @Test
    public void boostWhileTheServiceIsAwaySaysScanInProgress() throws Exception {
        fourProcesses();
        MainActivity home = launch(false);
        scanned();
        // Every bound connection is told that the service is gone, so Home has no service when the
        // boost image is tapped: only a toast appears and no activity starts.
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            c.onServiceDisconnected(new ComponentName(app, CoreService.class));
        }
        home.findViewById(R.id.img_boost_view).performClick();
        assertEquals("Scan in Progress", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The activity started within the given time: the notification boost runs a second after the scan. */
    private Intent startedWithin(int ms) throws InterruptedException {
        // Polls every 50 ms of real time for up to ms milliseconds, without idling the main
        // looper, and returns null if nothing starts.
        Intent next = null;
        for (int i = 0; i < ms / 50 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void estimateOptimalOrBoostByAndNotificationBoost() throws Exception {
        // the 200 MB system process is not counted: 1 MB of 600 MB used is under 5%
        processes("com.example.chat", 1, "com.example.phone", 200);
        MainActivity home = launch(false);
        scanned();
        // A 1% estimate shows "Optimal", and tapping boost then starts nothing.
        assertEquals("\n Optimal", arcText(home));
        home.findViewById(R.id.img_boost_view).performClick();
        assertEquals("Device Already Boosted...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // opened from the notification with nothing to free, later from the launcher with
        // memory to free: nothing starts by itself
        launch(true);
        scanned();
        fourProcesses();
        launch(false);
        scanned();
        assertNull(startedWithin(1500));

        // opened from the notification: after "Boost By" the boost runs once, a second later
        home = launch(true);
        scanned();
        assertEquals("\n Boost By " + boostBy(90) + "%", arcText(home));
        // The flag is already cleared once the scan has ended, before the delayed
        // MemoryCleanActivity start arrives.
        assertFalse(MainActivity.notificationBoost);
        assertEquals(MemoryCleanActivity.class.getName(), startedWithin(5000).getComponent().getClassName());

        // the same Home recreated does not boost again
        home.recreate();
        scanned();
        assertNull(startedWithin(1500));
    }
}
