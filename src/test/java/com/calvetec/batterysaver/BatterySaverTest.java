/*
 * Robolectric tests that start at the home screen, set Wi-Fi, Bluetooth, GPS and brightness, and
 * open the battery screen from its battery row. They then check the level display, each toggle's
 * effect on the device state, icon and stored preference, the settings shortcuts and the optimise
 * button. Each test calls open first, because open also delivers the battery broadcast that the
 * screen's drawing and temperature read from.
 */
package com.calvetec.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageButton;

import com.calvetec.brighness.AutoBrightnessActivity;
import com.syviNia.eScanLite.MainActivity;
import com.syviNia.eScanLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Job 10: Home tab's battery row → BatterySaver, with the device state set here. */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Fetched when the test instance is built, before any test body runs.
     */
    private final BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /** Wi-Fi, Bluetooth on, GPS off, the brightness given; the battery row; a battery broadcast. */
    private BatterySaver open(int brightness) throws InterruptedException {
        // Device state is set before the screens are built so their first icons reflect it.
        wifi.setWifiEnabled(true);
        shadowOf(bt).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click only records the started intent; the test checks its target and then builds
        // the battery screen from that same intent.
        main.findViewById(R.id.llbattery).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BatterySaver.class.getName(), next.getComponent().getClassName());
        BatterySaver screen = Robolectric.buildActivity(BatterySaver.class, next).setup().get();
        // Level 45 of scale 100; temperature is in tenths of a degree, so 315 shows as 31.5.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 100).putExtra("temperature", 315);
        // BatteryStatus registers its receiver on its own thread (onCreate and onResume make three)
        for (int i = 0; i < 200 && shadowOf(app).getReceiversForIntent(battery).size() < 3; i++) {
            // Polls up to 200 times at 10 ms, about two seconds, until the three receivers exist
            // so the broadcast reaches all of them; if they never appear the loop just ends.
            Thread.sleep(10);
        }
        // Sticky, so a receiver that registers later still gets the last value.
        app.sendStickyBroadcast(battery);
        // Advances the main looper's clock by two seconds so posted and delayed work, such as the
        // progress animation, runs to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    private int brightness() {
        // Returns -1 when the setting was never written.
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    private String started() {
        // Pops the next started activity; if none was started the null intent throws a
        // NullPointerException.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void click(BatterySaver screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Clicks a two-state toggle and checks the device, the icon and the stored flag. */
    private void toggle(BatterySaver s, int id, BooleanSupplier device, boolean on, int icon, String key) {
        click(s, id);
        assertEquals(on, device.getAsBoolean());
        assertEquals(icon, shadowOf(((ImageButton) s.findViewById(id)).getDrawable()).getCreatedFromResId());
        // The default is !on, so a missing key fails the check instead of passing by accident.
        assertEquals(on, prefs.getBoolean(key, !on));
    }

    private void opensSettings(BatterySaver s, int id, String action) {
        click(s, id);
        // Consumes the started intent, so each call checks only its own click.
        assertEquals(action, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void batteryLevelAndToggles() throws Exception {
        // Set before open so the volume button starts with the rocker icon and the vibrate flag
        // starts on.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        BatterySaver s = open(100);
        assertEquals(R.drawable.ringtone_rocker, shadowOf(((ImageButton) s.findViewById(R.id.btn_volume)).getDrawable()).getCreatedFromResId());
        assertEquals("31.5", s.degree.getText().toString());
        final List<String> texts = new ArrayList<>();
        final float[] sweep = new float[1];
        // Draws onto a Canvas subclass that records texts and arc sweeps instead of painting, so
        // the view's output can be checked without pixels.
        s.findViewById(R.id.battery_progress_bar).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawArc(RectF oval, float start, float sweepAngle, boolean center, Paint paint) {
                // Each call overwrites the last, leaving the sweep of the last arc drawn, the
                // filled one.
                sweep[0] = sweepAngle;
            }
        });
        assertEquals(Arrays.asList("45%", "Battery"), texts);
        // 45% of a full circle: 45 * 3.6 = 162 degrees.
        assertEquals(45 * 3.6f, sweep[0], 0.01f);
        // every receiver unregistered itself when its animation finished
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());

        // Each radio is switched off and then on again, with device, icon and preference checked
        // after each click.
        toggle(s, R.id.btn_wifi, wifi::isWifiEnabled, false, R.drawable.wifi_close, "is_enable_wifi");
        toggle(s, R.id.btn_wifi, wifi::isWifiEnabled, true, R.drawable.wifi, "is_enable_wifi");
        toggle(s, R.id.btn_bluetooth, bt::isEnabled, false, R.drawable.bluetooth_close, "is_bluetooth");
        toggle(s, R.id.btn_bluetooth, bt::isEnabled, true, R.drawable.bluetooth, "is_bluetooth");

        // From the starting 100, brightness clicks step through 0, 128, 255 and back to 100.
        for (int level : new int[]{0, 128, 255, 100}) {
            click(s, R.id.btn_brightness);
            assertEquals(level, brightness());
        }
        // From vibrate, the volume button goes to silent and then to normal.
        for (int mode : new int[]{AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL}) {
            click(s, R.id.btn_volume);
            assertEquals(mode, audio.getRingerMode());
        }
        for (int mode : new int[]{AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE}) { // vibrate flag on from the start
            click(s, R.id.btn_vibrate);
            assertEquals(mode, audio.getRingerMode());
        }

        // Mobile data opens the general settings; GPS and airplane mode open their own panels.
        opensSettings(s, R.id.btn_mobiledata, Settings.ACTION_SETTINGS);
        opensSettings(s, R.id.btn_gps, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        opensSettings(s, R.id.btn_airplane, Settings.ACTION_AIRPLANE_MODE_SETTINGS);

        click(s, R.id.brightness_settings);
        assertEquals(AutoBrightnessActivity.class.getName(), started());
        // Back from the battery screen starts home and finishes this screen.
        s.onBackPressed();
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(s.isFinishing());
    }

    @Test
    public void deviceWithoutBluetooth() throws Exception {
        // With no Bluetooth support the icon starts as off, and clicking Bluetooth and optimise
        // must not throw; optimise still turns Wi-Fi off.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        BatterySaver s = open(100);
        assertEquals(R.drawable.bluetooth_close, shadowOf(((ImageButton) s.findViewById(R.id.btn_bluetooth)).getDrawable()).getCreatedFromResId());
        click(s, R.id.btn_bluetooth);
        click(s, R.id.btn_optimise);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void optimiseTurnsOffWhatIsOnThenSaysAlreadyOptimised() throws Exception {
        // Brightness 200 is above what optimise sets, so it drops to 25, close to 10% of 255 as
        // the toast says.
        BatterySaver s = open(200);
        click(s, R.id.btn_optimise);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bt.isEnabled());
        assertEquals(25, brightness());
        for (String toast : new String[]{"Bluetooth Off", "WiFi Off", "Brightness Change to 10% "}) {
            assertTrue(toast, ShadowToast.showedToast(toast));
        }
        // The first click changed something, so the already-optimised toast must not appear.
        assertFalse(ShadowToast.showedToast("Battery is already in optimise state"));

        // Nothing is left to turn off, so the second click only shows the already-optimised toast.
        click(s, R.id.btn_optimise);
        assertEquals("Battery is already in optimise state", ShadowToast.getTextOfLatestToast());
    }
}
