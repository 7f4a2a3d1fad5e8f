/*
 * Shows the brightness settings screen: a toolbar, an ad, a check box that turns time-based
 * brightness on or off, and the list of four profiles from AutoBrightnessAdatper. The check box
 * state lives in default SharedPreferences under IS_BRIGHTNESS_ENABLE. Turning it on shows the
 * list and starts a 5-minute repeating broadcast to ChangeBrightnessReceiver; turning it off hides
 * the list, sets a fallback brightness and cancels that alarm. On back, the brightness for the
 * profile matching the hour read at creation, or the saved value when the feature is off, is
 * written to system settings before BatterySaver is started.
 */
package com.calvetec.brighness;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetec.batterysaver.BatterySaver;
import com.obvivik.CommonGlobalVariables;
import com.syviNia.eScanLite.AdGoogle;
import com.syviNia.eScanLite.MainActivity;
import com.syviNia.eScanLite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.sql.Time;

public class AutoBrightnessActivity extends Activity {

	public static int PERIOD_24_HOURS = 1000 * 60 * 60 * 24;

	/**
	 * Static, so one LayoutParams object is shared by all instances; the ad callbacks change its
	 * margins and reapply it to the list.
	 */
	static LinearLayout.LayoutParams params;
	SharedPreferences mSharedPreferences;
	boolean flag;
	AdView ad;
	RelativeLayout battery_adspace;
	public static boolean flag1 = false, flag2 = false, flag3 = false,
			flag4 = false;
	int dpAsPixels, dpAsPixels2;

	/**
	 * Index 0–3 of the profile matched by the latest brightnessOnTime call, or 5 when none
	 * matched.
	 */
	public static int position = 5;

	/* FOR TOOL BAR DECLARATION */
	private Toolbar toolbar;
	TextView toolbar_title;
	private ImageView statusBar;
	private static final String TAG = "AutoBrightnessActivity";
	/**
	 * Request code for the 5-minute repeating alarm; the adapter gives each profile's daily alarm
	 * 6590 plus its index (6590–6593), so the codes do not clash.
	 */
	private static final int BRIGHTNESS_ALARAM_ID = 6589;

	Context ctx;

	int hours;
	private ListView list;
	private SaveBrightnessPref preference;
	private int primaryColor;
	CheckBox repeatChkBx;

	Activity activity;

	 public  static int darkenColor(int primaryColor2) {
	        float[] hsv = new float[3];
	        Color.colorToHSV(primaryColor2, hsv);
	        // Scales the HSV value by 0.8, e.g. a value of 1.0 becomes 0.8, giving a darker shade
	        // of the same hue.
	        hsv[2] *= 0.8f;
	        return Color.HSVToColor(hsv);

	    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		preference = new SaveBrightnessPref(this);
		setContentView(R.layout.auto_bright_activity);
		activity=this;
		/* FOR PRIMARY COLOR */

		Resources.Theme theme = getTheme();
		TypedValue typedValue = new TypedValue();
		theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);

		ctx = this;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		
		primaryColor = typedValue.data;
		statusBar = (ImageView)findViewById(R.id.statusBar);
		toolbar = (Toolbar) this.findViewById(R.id.toolbar);

		toolbar_title = (TextView) findViewById(R.id.toolbar_title_center);
		toolbar.setBackgroundColor(getResources().getColor(R.color.theamescan));
		toolbar_title.setVisibility(View.VISIBLE);
		toolbar_title.setText("Brightness Settings");
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));

		// Only on KitKat does the status bar image use the darkened theme primary; other versions
		// use the fixed theamescan colour.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			statusBar.setImageDrawable(new ColorDrawable(darkenColor(primaryColor)));
		}
		else {

			statusBar.setImageDrawable(new ColorDrawable(getResources()
					.getColor(R.color.theamescan)));
		}
		

		AutoBrightnessAdatper adapter = new AutoBrightnessAdatper(this, activity);
		list = (ListView) findViewById(R.id.auto_brightness_list);
		list.setAdapter(adapter);

		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");

		TextView enable = (TextView) findViewById(R.id.enable_brightness);
		TextView enable_content = (TextView) findViewById(R.id.enable_content);
		enable.setTypeface(custom_font);
		enable_content.setTypeface(custom_font);
		// Hour of day (0–23, local time) read once here; onBackPressed uses this value, not the
		// hour at the moment back is pressed.
		hours = new Time(System.currentTimeMillis()).getHours();
		Log.v("Current Hour", hours + "");

		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		float scale = getResources().getDisplayMetrics().density;
		// Converts dp to pixels with rounding: at density 2.0, 58 dp gives 116 and 8 dp gives 16.
		dpAsPixels = (int) (58 * scale + 0.5f);
		dpAsPixels2 = (int) (8 * scale + 0.5f);
		View include = findViewById(R.id.brightness_ad);

		ad = AdGoogle.getAdView(include);
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				try {
					ad.setVisibility(View.VISIBLE);
					// With an ad shown, the list gets a 58 dp bottom margin while the other sides
					// stay at 8 dp.
					params.setMargins(dpAsPixels2, dpAsPixels2, dpAsPixels2,
							dpAsPixels); // substitute parameters
											// for left, top,
											// right, bottom
					list.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				try {
					ad.setVisibility(View.GONE);
					// Without an ad, all four margins go back to 8 dp.
					params.setMargins(dpAsPixels2, dpAsPixels2, dpAsPixels2,
							dpAsPixels2);
					list.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
			}

			@Override
			public void onAdLeftApplication() {
				// Code to be executed when the user has left the app.
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when when the user is about to
				// return
				// to the app after tapping on an ad.
			}
		});

		repeatChkBx = (CheckBox) findViewById(R.id.checkbox_enable_brightness_control);
		boolean flag = mSharedPreferences.getBoolean(CommonGlobalVariables.IS_BRIGHTNESS_ENABLE, false);
		// The box is checked before the listener is attached, so restoring the saved state stores
		// nothing and starts no alarm.
		repeatChkBx.setChecked(flag);
		if (!flag) {
			list.setVisibility(View.GONE);
			// When the feature is off, the screen is set to MainActivity.curBrightnessValue on
			// entry.
			default_brightness(MainActivity.curBrightnessValue);
		}
		repeatChkBx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// One editor is made when the listener is created and reused for every toggle; commit
			// writes each change synchronously.
			SharedPreferences.Editor editor = mSharedPreferences.edit();

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (editor != null) {
						editor.putBoolean(CommonGlobalVariables.IS_BRIGHTNESS_ENABLE, true);
						editor.commit();
					}
					list.setVisibility(View.VISIBLE);
					// Enabling starts the 5-minute alarm at once; disabling, below, sets
					// BatterySaver.batteryBrightness and cancels that alarm.
					setupBrightnessAlaram();

				} else {
					if (editor != null) {
						editor.putBoolean(CommonGlobalVariables.IS_BRIGHTNESS_ENABLE, false);
						editor.commit();
						default_brightness(BatterySaver.batteryBrightness);
					}
					list.setVisibility(View.GONE);
					cancelBrightnessAlaram();
				}
			}
		});
	}

	public void setupBrightnessAlaram() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intentChangeBrightness = new Intent(this,
				ChangeBrightnessReceiver.class);
		intentChangeBrightness.setAction("change_brightness");
		PendingIntent pending = PendingIntent.getBroadcast(this,
				BRIGHTNESS_ALARAM_ID, intentChangeBrightness, 0);
		// First fires immediately, then every 300,000 ms (5 minutes), waking the device, measured
		// on the elapsed-realtime clock.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 1000 * 60 * 5, pending);

	}

	public void cancelBrightnessAlaram() {
		try {
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Intent intentChangeBrightness = new Intent(AutoBrightnessActivity.this,
					ChangeBrightnessReceiver.class);
			intentChangeBrightness.setAction("change_brightness");
			// Built with the same component, action and request code as in setupBrightnessAlaram,
			// so cancel matches the alarm set there.
			PendingIntent pending = PendingIntent.getBroadcast(
					AutoBrightnessActivity.this, BRIGHTNESS_ALARAM_ID,
					intentChangeBrightness, 0);

			am.cancel(pending);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if (!mSharedPreferences.getBoolean(CommonGlobalVariables.IS_BRIGHTNESS_ENABLE, false)) {
			default_brightness(MainActivity.curBrightnessValue);
		} else {
			// With the feature on, the brightness for the hour read in onCreate becomes both the
			// screen setting and MainActivity.curBrightnessValue.
			int curBrightness = brightnessOnTime(hours);
			default_brightness(curBrightness);
			MainActivity.curBrightnessValue = curBrightness;
		}
		startActivity(new Intent(this, BatterySaver.class));
		finish();
	}

	/**
	 * Switches the system to manual brightness mode before writing the level, so automatic
	 * adjustment does not replace the value.
	 */
	public void default_brightness(int brightness) {
		ContentResolver cResolver = getContentResolver();
		Settings.System.putInt(cResolver,
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS,
				brightness);

	}

	@Override
	protected void onResume() {
		super.onResume();
		ad.resume();
	}

	@Override
	protected void onPause() {
		// The ad is paused before the activity's own pause and resumed after super.onResume.
		ad.pause();
		super.onPause();
	}

	/**
	 * Maps the hour to a fixed profile: 7–11 gives 0, 12–15 gives 1, 16–19 gives 2, and any other
	 * hour gives 3. An active profile returns its stored brightness; otherwise position becomes 5
	 * and MainActivity.curBrightnessValue is returned, e.g. hour 14 with profile 1 inactive. These
	 * ranges are fixed and do not read the stored start times, and flag1 is overwritten as a side
	 * effect.
	 */
	public int brightnessOnTime(int hour) {
		SaveBrightnessPref bright = new SaveBrightnessPref(this);
		if (hour >= 7 && hour < 12) {
			flag1 = bright.getActive(0);
			if (flag1) {
				position = 0;
				return bright.getBrightness(0);
			}

		} else if (hour >= 12 && hour < 16) {
			flag1 = bright.getActive(1);
			if (flag1) {
				position = 1;
				return bright.getBrightness(1);
			}

		} else if (hour >= 16 && hour < 20) {
			flag1 = bright.getActive(2);
			if (flag1) {
				position = 2;
				return bright.getBrightness(2);
			}

		} else {
			flag1 = bright.getActive(3);
			if (flag1) {
				position = 3;
				return bright.getBrightness(3);
			}

		}
		position = 5;

		return MainActivity.curBrightnessValue;
	}
}
