/*
 * Each method wraps one platform manager or settings table, one call per setting. Every method
 * acts at once with the Context given at construction, except setGps, which uses the Context
 * passed to it. Failures go back to the caller, except in setMobileData, which catches and logs
 * them.
 */
package com.calvetec.batterysaver;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.android.settings.applications.WriteLogToFile;

import java.lang.reflect.Method;

/**
 * Switches the device's radios, brightness and ringer for the battery saver.
 */
public class IfaceToggler {

	private final Context context;

	public IfaceToggler(Context context) {
		this.context = context;
	}

	public void setWifiStatus(boolean enable) {
		// Taken from the application context, so the manager holds no reference to an activity
		// Context.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(enable);
	}

	public void SetBluetothStat(boolean enable) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return; // the device has no Bluetooth
		}
		if (enable) {
			adapter.enable();
		} else {
			adapter.disable();
		}
	}

	/** 0..255, in manual brightness mode. */
	public void changeBrightness(int brightness) {
		ContentResolver resolver = context.getContentResolver();
		// Manual mode is written first because under automatic mode the system picks the level
		// itself, and the value written next would have no visible effect.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

	public void changeMode(boolean silent) {
		// Turning silent off sets normal ringing, not whatever mode was on before. Turning vibrate
		// off in changeModeVibrate does the same.
		setRingerMode(silent ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
	}

	public void changeModeVibrate(boolean vibrate) {
		setRingerMode(vibrate ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
	}

	private void setRingerMode(int mode) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
	}

	/** Below KitKat only, through ConnectivityManager's hidden setter. */
	public void setMobileData(boolean enable) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// The setter is looked up by name on the runtime class and made accessible because it
			// is not public API. Any failure, such as the method being absent or access being
			// refused, lands in the catch below.
			Method method = cm.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
			method.setAccessible(true);
			method.invoke(cm, enable);
		} catch (Exception e) {
			WriteLogToFile.write_general_default_log("IfaceToggler Exception" + e.getMessage(), context);
		}
	}

	/** Below KitKat only, through the secure settings. */
	public void setGps(Context ctx, boolean enable) {
		Settings.Secure.setLocationProviderEnabled(ctx.getContentResolver(), LocationManager.GPS_PROVIDER, enable);
	}

	/** Below KitKat only, through the system settings and the airplane-mode-changed broadcast. */
	public void modifyAirplanemode(boolean enable) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enable ? 1 : 0);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		// Listeners of ACTION_AIRPLANE_MODE_CHANGED read the new mode from the boolean "state"
		// extra, so it must match the value written above.
		intent.putExtra("state", enable);
		context.sendBroadcast(intent);
	}
}
