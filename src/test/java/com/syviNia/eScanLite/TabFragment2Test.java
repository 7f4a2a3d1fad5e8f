/*
 * Tests the settings tab of MainActivity. settingsRows walks its rows: the store links, the About
 * text, the protection and notification preferences, the ongoing notification's three buttons, and
 * the overlay toggle with and without overlay permission. exportLog writes two day folders of logs
 * and checks three exports. The first shares a zip of them through a chooser, the second sends it
 * straight to an ACTION_SEND handler found in the package manager, and the third shows a toast
 * when the zip can't be made.
 */
package com.syviNia.eScanLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.overlay.ChatHeadService;
import com.tellevan.cache.cleaner.activity.CleanerActivity;
import com.util.About;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class TabFragment2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity openSettings() {
        // as on a device, unbinding (Home tab left) does not call onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // A default launch, then the switch to the settings tab, with its transaction run so the
        // rows can be found.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_settings).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    private View overlayView() {
        View found = null;
        // Returns the last overlay-type window added through the window manager, or null. It finds
        // ChatHeadService's floating icon and shows that it is gone after destroy.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                found = view;
            }
        }
        return found;
    }

    private Intent next() {
        // Pops the next started activity, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Job 12: store rows, About, protection, the notification with its three buttons, the overlay icon. */
    @Test
    public void settingsRows() throws Exception {
        MainActivity main = openSettings();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The Rate and Update rows both open the app's own store page.
        for (int id : new int[]{R.id.txt_rate, R.id.update_layout}) {
            main.findViewById(id).performClick();
            Intent store = next();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.syviNia.eScanLite", store.getDataString());
        }
        main.findViewById(R.id.txt_about).performClick();
        Activity about = Robolectric.buildActivity(About.class, next()).setup().get();
        // About's content is one TextView, the first child of the content root.
        View aboutText = ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Antivirus Lite\nVersion 1.0", ((TextView) aboutText).getText().toString());

        main.findViewById(R.id.protection).performClick();
        // Preferences start empty, so the first click turns protection on (the default is false).
        assertTrue(prefs.getBoolean("is_protection", false));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        main.findViewById(R.id.notification).performClick();
        assertTrue(prefs.getBoolean("is_notification", false));
        // The notification is posted with id 100, and FLAG_NO_CLEAR keeps it from being cleared by
        // the user.
        Notification note = shadowOf(nm).getNotification(100);
        assertTrue((note.flags & Notification.FLAG_NO_CLEAR) != 0);
        // The RemoteViews are inflated into real views so their buttons can be clicked. Buttons 1
        // to 3 open Home, CleanerActivity and the scan screen. Each check clears the started list,
        // so the next one sees only its own start.
        View bar = note.contentView.apply(app, new FrameLayout(app));
        Class<?>[] tops = {MainActivity.class, CleanerActivity.class, MainActivityFragment.class};
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
        for (int i = 0; i < 3; i++) {
            bar.findViewById(buttons[i]).performClick();
            assertEquals(tops[i].getName(), next().getComponent().getClassName());
            shadowOf(app).clearNextStartedActivities();
        }
        main.findViewById(R.id.notification).performClick();
        assertFalse(prefs.getBoolean("is_notification", true));
        // A second click turns the preference off and cancels notification 100.
        assertNull(shadowOf(nm).getNotification(100));

        // overlay refused: the permission screen is asked for, coming back without it shows the dialog
        ShadowSettings.setCanDrawOverlays(false);
        // Earlier starts are cleared, so the null check below proves that a refused permission
        // starts no service.
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.overlay).performClick();
        Intent ask = next();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:com.syviNia.eScanLite", ask.getDataString());
        // Simulates coming back from the permission screen without the permission being granted.
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("You need to allow permission",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedService());
        main.findViewById(R.id.overlay).performClick();

        // overlay granted: ChatHeadService's icon floats and opens MainActivity; unchecking stops it
        ShadowSettings.setCanDrawOverlays(true);
        main.findViewById(R.id.overlay).performClick();
        assertEquals(ChatHeadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric only records the start, so the service is created here; its create adds the
        // floating icon that the click opens MainActivity through.
        ServiceController<ChatHeadService> head = Robolectric.buildService(ChatHeadService.class).create();
        overlayView().performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.overlay).performClick();
        // Unchecking stops ChatHeadService, and destroying it removes its window.
        assertEquals(ChatHeadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        head.destroy();
        assertNull(overlayView());
    }

    /** Job 13: the two days' logs zipped beside the log folder and sent; a zip that can't be made. */
    @Test
    public void exportLog() throws Exception {
        MainActivity main = openSettings();
        // The log folder lives in the parent of the app's external files dir, and the zip is
        // written beside it.
        File base = app.getExternalFilesDir(null).getParentFile();
        for (String day : new String[]{"2020-01-01", "2020-01-02"}) {
            File log = new File(base, "escan_lite/" + day + "/escan_general.log");
            log.getParentFile().mkdirs();
            FileWriter writer = new FileWriter(log);
            writer.write(day);
            writer.close();
        }

        main.findViewById(R.id.llexport_log).performClick();
        File zip = new File(base, "DebugAdLite.zip");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(zip), send.getParcelableExtra(Intent.EXTRA_STREAM));
        List<String> names = new ArrayList<String>();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
            names.add(entry.getName());
        }
        in.close();
        // Only containment is checked, so the zip may hold more entries than the two logs.
        assertTrue(names.containsAll(Arrays.asList("2020-01-01/escan_general.log", "2020-01-02/escan_general.log")));

        // a Gmail-like app gets the zip directly
        ComponentName gm = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gm);
        // An activity with an ACTION_SEND filter for any type; once it is present, the export
        // targets it directly and no chooser appears.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gm, new IntentFilter(Intent.ACTION_SEND, "*/*"));
        main.findViewById(R.id.llexport_log).performClick();
        send = next();
        assertEquals(gm, send.getComponent());
        assertEquals(Uri.fromFile(zip), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // the zip can't be written: a folder stands in its place
        zip.delete();
        zip.mkdir();
        main.findViewById(R.id.llexport_log).performClick();
        assertEquals("Zip file not generated", ShadowToast.getTextOfLatestToast());
        // When the zip fails, only the toast appears and no activity is started.
        assertNull(next());
    }
}
