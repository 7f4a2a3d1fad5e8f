/*
 * Reads the on/off switch from the default preferences and the profile data from
 * SaveBrightnessPref, then writes the profile's level through IfaceToggler.
 */
package com.calvetec.brighness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.calvetec.batterysaver.IfaceToggler;
import com.obvivik.CommonGlobalVariables;

import java.util.Calendar;

/**
 * Gets the brightness alarms: with "position", a profile's daily alarm; without it, the 5-minute
 * alarm, which takes the profile whose hours hold now. An active profile's level is applied while
 * scheduled brightness is on.
 */
public class ChangeBrightnessReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(CommonGlobalVariables.IS_BRIGHTNESS_ENABLE, false)) {
			return;
		}
		int position = intent.getIntExtra("position", -1);
		// The hour bounds are fixed here and do not read the start times kept in
		// SaveBrightnessPref. Hours 7–11 give 0, 12–15 give 1, 16–19 give 2, and 20–23 and 0–6
		// give 3. For example, at 21:30 the hour is 21, so profile 3 is used.
		if (position == -1) {
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (hour >= 7 && hour < 12) {
				position = 0;
			} else if (hour >= 12 && hour < 16) {
				position = 1;
			} else if (hour >= 16 && hour < 20) {
				position = 2;
			} else {
				position = 3;
			}
		}
		SaveBrightnessPref preference = new SaveBrightnessPref(context);
		// An inactive profile leaves the brightness untouched.
		if (preference.getActive(position)) {
			new IfaceToggler(context).changeBrightness(preference.getBrightness(position));
		}
	}
}
