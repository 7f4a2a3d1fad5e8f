/*
 * Shows a long-duration toast for the given message in one call.
 */
package com.util;

import android.content.Context;
import android.widget.Toast;

public class T {

	public static void showLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
