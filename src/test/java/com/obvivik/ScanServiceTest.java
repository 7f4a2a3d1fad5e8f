/*
 * Tests the malware scan end to end under Robolectric. TestApks installs real APK files, and
 * Home's scan image opens the scan screen, which binds to a ScanService the test created and
 * registered, so the screen and the test share one service instance. Each test starts the scan by
 * hand through onStartCommand, using the service intent the screen started. It then idles the main
 * looper until the stop button's label leaves "Stop Scan", which marks the scan's end. Results are
 * read from the screen's text views, GetandSet's threat list, notifications and broadcasts.
 */
package com.obvivik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.bean.GetandSet;
import com.syviNia.eScanLite.MainActivity;
import com.syviNia.eScanLite.MainActivityFragment;
import com.syviNia.eScanLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanServiceTest {
    /**
     * The application is shared with TestApks; service, screen and button are set by startScan and
     * read by every test afterwards.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ScanService service;
    private MainActivityFragment screen;
    private Button button;

    /** Home tab's scan image, then the scan screen, bound to the service. */
    private void startScan() throws Exception {
        // The service is registered for binding before the scan screen is built, so the bind that
        // the screen's setup makes is answered with this same instance.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.img_scan_view).performClick();
        // The intent Home's click started is reused for the scan screen, so the screen gets
        // whatever extras Home put on it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        service = Robolectric.buildService(ScanService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScanService.class), service.onBind(null));
        screen = Robolectric.buildActivity(MainActivityFragment.class, intent).setup().get();
        button = (Button) screen.findViewById(R.id.btn_stopScan);
        // Posted work runs first; a running scan screen is expected to show exactly one
        // notification, and scanFindsTheInfectedApp later checks that it is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    private void scan() {
        // Robolectric only records startService calls, so the intent the scan screen started is
        // replayed into onStartCommand with startId 1.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void scanFindsTheInfectedApp() throws Exception {
        TestApks.install("Alpha", "clean");
        ApplicationInfo bad = TestApks.install("Bravo", TestApks.EICAR);
        TestApks.install("Charlie", "clean too");
        startScan();
        scan();
        service.onStartCommand(new Intent(), 0, 2); // starts no second scan
        TestApks.idleUntil(() -> !button.getText().toString().equals("Stop Scan"));
        assertEquals("View and Uninstall Threat(s)", button.getText().toString());
        // Three APKs were installed, yet the total is 4: every package the package manager lists
        // is counted, and the done count must reach the same total.
        assertEquals("4", text(R.id.txttotalApp_value));
        assertEquals(text(R.id.txttotalApp_value), text(R.id.txt_scan_done_value));
        assertEquals("1", text(R.id.txt_threat_count));
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.txt_threat_count)).getCurrentTextColor());
        // Only Bravo, whose asset holds the EICAR text, ends up in the threat list.
        assertEquals(bad.packageName, GetandSet.getAppInfo().get(0).packageName);
        assertEquals(1, GetandSet.getAppInfo().size());
        // After the scan, the notification checked in startScan is removed, and exactly one
        // broadcast carries "Close" in its "some_msg" extra.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> "Close".equals(i.getStringExtra("some_msg"))).count());
    }

    @Test
    public void stopScanAbortsBeforeTheLastApp() throws Exception {
        stopScan(false);
    }

    @Test
    public void stopBeforeTheServiceConnectsAbortsWhenItDoes() throws Exception {
        stopScan(true);
    }

    /**
     * Installs two clean apps and stops the scan before the last one. With connectsLate, the
     * service is declared unbindable, so the scan screen's bind never connects by itself; the test
     * then delivers onServiceConnected only after "yes". This checks that a stop asked for before
     * the connection still aborts once the connection arrives.
     */
    private void stopScan(boolean connectsLate) throws Exception {
        TestApks.install("Alpha", "clean");
        ApplicationInfo last = TestApks.install("Bravo", "clean");
        if (connectsLate) shadowOf(app).declareComponentUnbindable(new ComponentName(app, ScanService.class));
        startScan();
        Dialog aborting;
        synchronized (ScanService.LOCK) { // holds the first app's scan until the abort is sent
            scan();
            button.performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            if (connectsLate) { // the scan screen's connection, bound after Home's, arrives after "yes"
                List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
                // Only the newest bound connection gets the late callback; Home's connection is
                // left alone.
                bound.get(bound.size() - 1).onServiceConnected(new ComponentName(app, ScanService.class), service.onBind(null));
            }
            shadowOf(Looper.getMainLooper()).idle();
            aborting = ShadowDialog.getLatestDialog();
            // The aborting ProgressDialog must already be showing while the scan thread is still
            // held, before the lock is released.
            assertTrue(aborting instanceof ProgressDialog && aborting.isShowing());
        }
        TestApks.idleUntil(() -> !button.getText().toString().equals("Stop Scan"));
        assertEquals("Scan Aborted", text(R.id.textOptimal));
        assertFalse(aborting.isShowing());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // No broadcast's "message" extra may equal Bravo's file path, which shows Bravo was never
        // reported as scanned.
        for (Intent i : shadowOf(app).getBroadcastIntents()) assertNotEquals(last.publicSourceDir, i.getStringExtra("message"));
        assertEquals("0", text(R.id.txt_threat_count));
        // After an abort the button reads "Close"; clicking it starts MainActivity and finishes
        // the scan screen.
        button.performClick(); // "Close"
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void yesToStopAfterTheScanEndedClosesTheAbortingDialog() throws Exception {
        TestApks.install("Alpha", "clean");
        startScan();
        scan();
        button.performClick(); // "Stop Scan": the question opens, then the scan ends
        TestApks.idleUntil(() -> !button.getText().toString().equals("Stop Scan"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        button.performClick(); // "Close"
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingSignatureListEndsTheScan() throws Exception {
        // A bare service with no scan screen and no installed test APKs; it must send "Close" in
        // its second broadcast (index 1) and stop itself.
        service = Robolectric.buildService(ScanService.class).create().get();
        service.onStartCommand(new Intent(), 0, 1);
        assertEquals("Close", shadowOf(app).getBroadcastIntents().get(1).getStringExtra("some_msg"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
