/*
 * Keeps each value under its own key in the "brightness_profiles" preferences, suffixed with the
 * position, and commits each set synchronously. An unsaved profile reads its start time from
 * DEFAULT_START, level 128 and inactive.
 */
package com.calvetec.brighness;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each brightness profile's start time ("H:m"), level and active flag. Positions: 0 Morning,
 * 1 Afternoon, 2 Evening, 3 Night.
 */
public class SaveBrightnessPref {

	private static final String[] DEFAULT_START = { "7:0", "12:0", "16:0", "20:0" };
	private final SharedPreferences prefs;

	public SaveBrightnessPref(Context context) {
		prefs = context.getSharedPreferences("brightness_profiles", Context.MODE_PRIVATE);
	}

	public String getStartTime(int position) {
		// DEFAULT_START[position] is evaluated even when a saved value exists, so a position
		// outside 0..3 always throws ArrayIndexOutOfBoundsException. An unsaved position 1 gives
		// "12:0".
		return prefs.getString("start_time_" + position, DEFAULT_START[position]);
	}

	public void setStartTime(String time, int position) {
		prefs.edit().putString("start_time_" + position, time).commit();
	}

	public int getBrightness(int position) {
		return prefs.getInt("brightness_" + position, 128);
	}

	public void setBrightness(int level, int position) {
		prefs.edit().putInt("brightness_" + position, level).commit();
	}

	public boolean getActive(int position) {
		return prefs.getBoolean("active_" + position, false);
	}

	public void setActive(boolean active, int position) {
		prefs.edit().putBoolean("active_" + position, active).commit();
	}
}
