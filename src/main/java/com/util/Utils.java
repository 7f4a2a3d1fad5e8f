/*
 * Reports whether the app may draw over other apps, asking Settings only on API levels that have
 * the runtime overlay check.
 */
package com.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class Utils {

	/**
	 * From M on the overlay permission must be granted; before M the manifest permission is
	 * enough.
	 */
	public static boolean canDrawOverlays(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.canDrawOverlays(context);
		}
		return true;
	}
}
