/*
 * Classifies the device by screen-size bucket: the masked size bits are compared as numbers, so
 * large and extra-large both count.
 */
package com.util;

import android.content.Context;
import android.content.res.Configuration;

public class Tablet {

	/**
	 * True on a large or extra-large screen.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
