/*
 * Binds the four fixed brightness profiles to list rows from SaveBrightnessPref by index and acts
 * as the single listener for every row's check box, seek bar and start-time view. Each handler
 * finds its row's index by walking up to the ListView, so stored values and rows stay keyed by
 * position 0–3. Moving a seek bar writes the system brightness at once and stores it; the check
 * box stores the active flag. The start time opens a picker whose accepted hour is stored and, for
 * an active profile, scheduled as a daily alarm to ChangeBrightnessReceiver. Each row's end time
 * is the next profile's start.
 */
package com.calvetec.brighness;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.settings.applications.WriteLogToFile;
import com.syviNia.eScanLite.R;

import java.util.Calendar;

public class AutoBrightnessAdatper extends BaseAdapter implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Last progress value reported by any row's seek bar.
	 */
	int seekBarTrackValue = 0;
	/**
	 * Row labels by index; getCount's fixed 4 matches this array and the profile indices used with
	 * SaveBrightnessPref.
	 */
	private String[] profileNames = { "Morning", "Afternoon", "Evening", "Night" };

	private static final String TAG = "AutoBrightnessAdapter";

	private static final int BRIGHTNESS_ALARAM_ID = 6589;
	public static int PERIOD_24_HOURS = 1000 * 60 * 60 * 24;

	private Context mContext;

	private SaveBrightnessPref preference;
	/**
	 * Shared field reassigned on every getView call; it holds the holder of the row bound last.
	 */
	ViewHolder viewHolder;
	Activity Autobright;

	public AutoBrightnessAdatper(Context context, Activity activity) {
		mContext = context;
		this.Autobright=activity;
		preference = new SaveBrightnessPref(context);
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public AutoBrightData getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row and caches its views in a ViewHolder tag only when no recycled row is given,
	 * then binds the profile at position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.auto_bright_list_item, parent,
					false);
			viewHolder = new ViewHolder();

			// The font is loaded from assets for each new row, not cached.
			Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
			
			viewHolder.profileName = (TextView) row.findViewById(R.id.profile_nam);
			viewHolder.profileName.setTypeface(custom_font);
			viewHolder.startTime = (TextView) row.findViewById(R.id.start_time);
			viewHolder.startTime.setTypeface(custom_font);
			viewHolder.endTime = (TextView) row.findViewById(R.id.end_time);
			viewHolder.endTime.setTypeface(custom_font);
			viewHolder.active = (CheckBox) row.findViewById(R.id.active);
			viewHolder.active.setTypeface(custom_font);
			viewHolder.brightnessLevel = (SeekBar) row.findViewById(R.id.brightness_level);

			row.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) row.getTag();
		}

		viewHolder.profileName.setText(profileNames[position]);
		viewHolder.startTime.setText(clockAdjust(preference
				.getStartTime(position)));
		// A row ends where the next profile starts; (position + 1) % 4 wraps Night (3) round to
		// Morning (0).
		viewHolder.endTime.setText(clockAdjust(preference.getStartTime((position + 1) % 4)));
		// A recycled row still has this adapter as its listener: it is taken off while the row
		// shows its profile's values, so binding stores nothing and sets no brightness.
		viewHolder.active.setOnCheckedChangeListener(null);
		viewHolder.brightnessLevel.setOnSeekBarChangeListener(null);
		viewHolder.active.setChecked(preference.getActive(position));
		viewHolder.active.setOnCheckedChangeListener(this);
		viewHolder.brightnessLevel.setProgress(preference.getBrightness(position));
		viewHolder.brightnessLevel.setOnSeekBarChangeListener(this);
		viewHolder.startTime.setOnClickListener(this);

		return row;
	}

	private class ViewHolder {
		TextView profileName;
		TextView startTime;
		TextView endTime;
		CheckBox active;
		SeekBar brightnessLevel;
	}

	/**
	 * Turns an "H:m" string into 12-hour text: "15:30" gives "3:30 PM", "12:00" gives "12:00 PM",
	 * "7:5" gives "7:5 AM". Minutes are not padded, and hour 0 stays "0" with AM.
	 */
	private String clockAdjust(String time) {
		String[] times = time.split(":");
		int hour = Integer.parseInt(times[0]);
		if (hour == 12)
			time += " PM";
		else if (hour > 12)
			time = (hour % 12) + ":" + times[1] + " PM";
		else
			time += " AM";
		return time;
	}

	@Override
	public void onProgressChanged(SeekBar seekBarParam, int progressValue,
			boolean fromUser) {
		// The position comes from the parent ListView, since the seek bar sits directly in the
		// row.
		int position = getCurrentItemPosition(seekBarParam);
		Log.v(TAG, "Progress " + progressValue + " position " + position);
		changeBrightness(progressValue);
		seekBarTrackValue = progressValue;
		// A progress change on a shown row writes the system brightness and stores it for that
		// row.
		preference.setBrightness(progressValue, position);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	/**
	 * Static, so it keeps the last brightness written by any adapter instance.
	 */
	static int brightnesstemp;
	private void changeBrightness(int brightness) {
		brightnesstemp = brightness;
		try{
		ContentResolver cResolver = mContext.getContentResolver();
		Settings.System.putInt(cResolver,
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS,
				brightness);
		}
		catch (Exception e) {
			// A failed settings write is logged to file and printed; onProgressChanged still
			// stores the preference afterwards.
			WriteLogToFile.write_general_default_log("AutoBrightnessAdapter Exception" + e.getMessage(), mContext);
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		View row = (View) v.getParent();
		// The start-time view is expected one layout level deeper than the check box and seek bar,
		// so the ListView is two parents above its parent; getPositionForView accepts any
		// descendant of a row.
		ListView lView = (ListView) row.getParent().getParent();
		final int position = lView.getPositionForView(row);
		Calendar c = Calendar.getInstance();
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);

		final View vi = v;

		// The picker opens at the current time in 12-hour mode; position is fixed at click time
		// for the callback.
		TimePickerDialog tpd = new TimePickerDialog(mContext,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						final View row = (View) vi.getParent();
						TextView end_time = (TextView) row
								.findViewById(R.id.end_time);
						String time = hourOfDay + ":" + minute;
						// Hours are checked per profile, and the boundary hours of each range are
						// accepted, e.g. 12 passes for both Morning and Afternoon. Minutes are not
						// checked.
						if (position == 0) {
							// An hour outside the profile's range is refused. For Morning,
							// 13:00 and 3:00 are refused.
							if (hourOfDay < 7 || hourOfDay > 12) {
								Toast.makeText(mContext,
										"Morning is between 7:00am - 12:00pm",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else if (position == 1) {
							if (hourOfDay < 12 || hourOfDay > 16) {
								Toast.makeText(mContext,
										"Afternoon is between 12:00pm - 4:00pm",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else if (position == 2) {
							if (hourOfDay < 16 || hourOfDay > 20) {
								Toast.makeText(mContext,
										"Evening is between 4:00pm - 8:00pm",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else if (position == 3) {
							// Night refuses hours 8–19.
							if (hourOfDay < 20 && hourOfDay > 7) {
								Toast.makeText(mContext,
										"Night is between 8:00pm - 7:00am",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						Log.v(TAG, "Time : " + time + " on item : " + position);
						((TextView) vi).setText(clockAdjust(time));
						// The end time shows the next profile's start, which this edit does not
						// change; notifyDataSetChanged below rebinds the previous row so that its
						// end time shows the new start.
						end_time.setText(clockAdjust(preference
								.getStartTime((position + 1) % 4)));
						// Stored as unpadded "hour:minute", the form that clockAdjust and
						// getNextStartTimeInMillis parse.
						preference.setStartTime(time, position);
						AutoBrightnessAdatper.this.notifyDataSetChanged();
						// Schedules the profile's daily alarm only if the profile is active at
						// this moment.
						setupBrightnessAlaram(position);
					}
				}, mHour, mMinute, false);
		tpd.show();
	}

	/**
	 * Only stores the flag; no alarm is set or cancelled here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		int position = getCurrentItemPosition(buttonView);

		preference.setActive(isChecked, position);
	}

	/**
	 * Expects the view's direct parent to be the row and the row's direct parent to be the
	 * ListView; any other nesting fails the cast.
	 */
	public int getCurrentItemPosition(View view) {
		View row = (View) view.getParent();
		ListView lView = (ListView) row.getParent();
		return lView.getPositionForView(row);
	}

	void setupBrightnessAlaram(int position) {
		if (preference.getActive(position)) {
			AlarmManager am = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			String[] start_time = preference.getStartTime(position).split(":");

			Intent intentChangeBrightness = new Intent(mContext,
					ChangeBrightnessReceiver.class);
			intentChangeBrightness.setAction("change_brightness");
			// The profile index travels as the "position" extra; with flag 0, an existing matching
			// PendingIntent is reused.
			intentChangeBrightness.putExtra("position", position);
			// Request code 6590 plus the position gives each profile its own code, apart from the
			// 5-minute alarm's 6589, e.g. 6592 for Evening.
			PendingIntent pending = PendingIntent.getBroadcast(mContext,
					(position + BRIGHTNESS_ALARAM_ID + 1), intentChangeBrightness,
					0);
			// Repeats every 86,400,000 ms from the next start time: today's, or tomorrow's when it
			// has passed.
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					getNextStartTimeInMillis(start_time), PERIOD_24_HOURS, pending);
		}
	}

	/**
	 * Returns epoch milliseconds for the next hh:mm with zero seconds, in local time: today, or
	 * tomorrow when today's has passed. clear() also zeroes the milliseconds.
	 */
	private long getNextStartTimeInMillis(String[] start_time) {

		int hours = Integer.parseInt(start_time[0]);
		int mins = Integer.parseInt(start_time[1]);

		Calendar today = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();

		cal.clear();
		int year = today.get(Calendar.YEAR);
		int month = today.get(Calendar.MONTH);
		int day = today.get(Calendar.DAY_OF_MONTH);

		cal.set(year, month, day, hours, mins, 0);
		// Equal times do not count as before, so only a time already passed moves to tomorrow: at
		// 21:00 a start of "20:0" gives tomorrow 20:00, while "22:0" gives today 22:00.
		if (cal.before(today)) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}

		return cal.getTimeInMillis();
	}
}
