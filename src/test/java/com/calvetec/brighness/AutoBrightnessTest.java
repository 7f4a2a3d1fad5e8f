/*
 * Robolectric tests for the timed brightness screen and its receiver. Enabling the schedule shows
 * four time-of-day profiles and sets a five-minute repeating alarm. Editing a profile stores its
 * level, active flag and start time, and sets daily alarms for active profiles. The receiver
 * applies a profile's level only while the schedule is on. Tests shift the default time zone to
 * control the hour the app sees, and the @After hook puts it back; the tall screen qualifier lets
 * all four rows be laid out at once.
 */
package com.calvetec.brighness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvetec.batterysaver.BatterySaver;
import com.syviNia.eScanLite.MainActivity;
import com.syviNia.eScanLite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Job 11: the battery saver's brightness settings button → AutoBrightnessActivity; ChangeBrightnessReceiver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AutoBrightnessTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SaveBrightnessPref profiles = new SaveBrightnessPref(app);
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Makes the local time hour:30 now, so the app's clock reads that hour. */
    private static void atHour(int hour) {
        // Minute of the current UTC day.
        int minuteOfDay = (int) (System.currentTimeMillis() / 60000 % 1440);
        // Offset that makes local time hour:30, folded into one day around zero: at 10:00 UTC,
        // hour 17 gives 1050 - 600 = 450 minutes, so GMT+07:30. The half hour leaves a margin on
        // each side before the hour changes during the test.
        int offset = Math.floorMod(hour * 60 + 30 - minuteOfDay + 720, 1440) - 720; // -12h..12h
        // Builds a custom zone ID of the signed "GMT+hh:mm" form that TimeZone accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    private int brightness() {
        return Settings.System.getInt(app.getContentResolver(), SCREEN_BRIGHTNESS, -1);
    }

    private void setBrightness(int level) {
        Settings.System.putInt(app.getContentResolver(), SCREEN_BRIGHTNESS, level);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Taps the row's start time and sets hour:minute in the time picker. */
    private void pickStartTime(View row, int hour, int minute) {
        row.findViewById(R.id.start_time).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the positive-button handling posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduleLevelsAndStartTimes() {
        // Local time becomes 17:30, after the morning start and before 18:45.
        atHour(17);
        setBrightness(100);
        Robolectric.buildActivity(MainActivity.class).setup();
        BatterySaver saver = Robolectric.buildActivity(BatterySaver.class).setup().get();
        saver.findViewById(R.id.brightness_settings).performClick();
        AutoBrightnessActivity screen = Robolectric.buildActivity(AutoBrightnessActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        CheckBox enable = (CheckBox) screen.findViewById(R.id.checkbox_enable_brightness_control);
        ListView list = (ListView) screen.findViewById(R.id.auto_brightness_list);
        // The profile list stays hidden until the schedule is enabled.
        assertEquals(View.GONE, list.getVisibility());

        enable.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("brightness_enable", false));
        assertEquals(1, alarms().size());
        // The repeating alarm fires every 300000 ms, which is five minutes, and broadcasts
        // change_brightness to ChangeBrightnessReceiver.
        assertEquals(300000, alarms().get(0).getIntervalMs());
        Intent alarm = shadowOf(alarms().get(0).operation).getSavedIntent();
        assertEquals("change_brightness", alarm.getAction());
        assertEquals(ChangeBrightnessReceiver.class.getName(), alarm.getComponent().getClassName());

        // Disabling cancels every alarm and replaces this 50 with the battery screen's brightness.
        setBrightness(50);
        enable.performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(alarms().isEmpty());
        assertEquals(BatterySaver.batteryBrightness, brightness());

        // Re-enabling lays out the four profiles; index 2 is the evening row.
        enable.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getChildCount());
        View evening = list.getChildAt(2);
        ((SeekBar) evening.findViewById(R.id.brightness_level)).setProgress(200);
        // Moving a seek bar applies the level at once and stores it for that profile.
        assertEquals(200, brightness());
        assertEquals(200, profiles.getBrightness(2));
        evening.findViewById(R.id.active).performClick();
        assertTrue(profiles.getActive(2));

        View morning = list.getChildAt(0);
        TextView start = (TextView) morning.findViewById(R.id.start_time);
        // Minutes are not padded: 7:00 shows as "7:0 AM" and is stored as "7:0".
        assertEquals("7:0 AM", start.getText().toString());
        pickStartTime(morning, 8, 0);
        assertEquals("8:0 AM", start.getText().toString());
        assertEquals("8:0", profiles.getStartTime(0));
        assertEquals(1, alarms().size()); // Morning is not active: no daily alarm
        morning.findViewById(R.id.active).performClick();
        // With Morning active, picking a time leaves two alarms: the five-minute one and Morning's
        // daily one.
        pickStartTime(morning, 8, 0);
        assertEquals(2, alarms().size());
        Calendar eight = Calendar.getInstance();
        eight.set(eight.get(Calendar.YEAR), eight.get(Calendar.MONTH), eight.get(Calendar.DATE), 8, 0, 0);
        eight.set(Calendar.MILLISECOND, 0);
        eight.add(Calendar.DATE, 1); // 8:00 has passed at 17:30: the first alarm is tomorrow's
        // The alarm order is not fixed, so the daily alarm is the one whose interval is not five
        // minutes.
        ShadowAlarmManager.ScheduledAlarm daily = alarms().get(alarms().get(0).getIntervalMs() == 300000 ? 1 : 0);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        assertEquals(eight.getTimeInMillis(), daily.getTriggerAtMs());
        // The daily alarm's intent carries the profile index in its "position" extra.
        assertEquals(0, shadowOf(daily.operation).getSavedIntent().getIntExtra("position", -1));
        pickStartTime(evening, 18, 45); // still to come today
        // Today's 18:45 is tomorrow's 8:00 minus one day plus 10 h 45 min.
        long today1845 = eight.getTimeInMillis() - AlarmManager.INTERVAL_DAY + (10 * 60 + 45) * 60000L;
        assertTrue(alarms().stream().anyMatch(a -> a.getTriggerAtMs() == today1845));

        // 13:05 is outside the morning range, so the pick is refused with a toast and the time,
        // stored value and alarms stay as they were.
        pickStartTime(morning, 13, 5);
        assertEquals("Morning is between 7:00am - 12:00pm", ShadowToast.getTextOfLatestToast());
        assertEquals("8:0 AM", start.getText().toString());
        assertEquals("8:0", profiles.getStartTime(0));
        // Three alarms: the five-minute one, Morning's and Evening's.
        assertEquals(3, alarms().size());

        setBrightness(50);
        // At 17:30 the evening profile holds, so leaving applies its 200 over the 50, records it
        // on MainActivity and returns to the battery screen.
        screen.onBackPressed();
        assertEquals(200, brightness());
        assertEquals(200, MainActivity.curBrightnessValue);
        assertEquals(BatterySaver.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Scrolling a short list binds recycled rows to other profiles: no level, flag or brightness changes. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void scrollingTheProfilesChangesNothing() {
        for (int i = 0; i < 4; i++) {
            // Levels 20, 70, 120 and 170, with only Morning active.
            profiles.setBrightness(20 + 50 * i, i);
            profiles.setActive(i == 0, i);
        }
        AutoBrightnessActivity screen = Robolectric.buildActivity(AutoBrightnessActivity.class).setup().get();
        screen.findViewById(R.id.checkbox_enable_brightness_control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.auto_brightness_list);
        // Marker level that any unwanted apply during scrolling would overwrite.
        setBrightness(77);
        // Scrolls by one list height so rows leave the screen and their views are rebound to later
        // positions.
        list.scrollListBy(list.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertEquals(77, brightness());
        for (int i = 0; i < 4; i++) {
            assertEquals(20 + 50 * i, profiles.getBrightness(i));
            assertEquals(i == 0, profiles.getActive(i));
        }
        // Child index is the position minus the first visible position; position 3 is the night
        // row.
        View night = list.getChildAt(3 - list.getFirstVisiblePosition());
        ((SeekBar) night.findViewById(R.id.brightness_level)).setProgress(250);
        // A real change on a rebound row still reaches the right profile and the screen.
        assertEquals(250, profiles.getBrightness(3));
        assertEquals(250, brightness());
    }

    private void receive(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper delivers it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiverAppliesTheActiveProfileWhileScheduleIsOn() {
        // Each profile gets a different level, so the applied value tells which profile ran.
        int[] levels = {30, 60, 200, 90};
        for (int i = 0; i < 4; i++) {
            profiles.setBrightness(levels[i], i);
            profiles.setActive(true, i);
        }
        // A "position" extra asks for that profile directly, as the daily alarms send it.
        Intent evening = new Intent("change_brightness").putExtra("position", 2);
        setBrightness(50);
        receive(evening);
        assertEquals(50, brightness()); // schedule off
        // Turns the schedule on, so the same broadcast now applies Evening's 200.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("brightness_enable", true).commit();
        receive(evening);
        assertEquals(200, brightness());
        profiles.setActive(false, 2);
        setBrightness(50);
        receive(evening);
        assertEquals(50, brightness()); // Evening not active

        // the 5-minute alarm has no position: the profile whose hours hold now
        profiles.setActive(true, 2);
        // Each hour is paired with the profile expected at hour:30: 6 and 20 go to Night, 7 and 11
        // to Morning, 12 and 15 to profile 1, and 16 and 19 to Evening.
        int[] hours = {6, 7, 11, 12, 15, 16, 19, 20};
        int[] profile = {3, 0, 0, 1, 1, 2, 2, 3};
        for (int i = 0; i < hours.length; i++) {
            atHour(hours[i]);
            // Reset to 1 before each broadcast so a level left from the previous hour cannot pass.
            setBrightness(1);
            receive(new Intent("change_brightness"));
            assertEquals("hour " + hours[i], levels[profile[i]], brightness());
        }
    }
}
