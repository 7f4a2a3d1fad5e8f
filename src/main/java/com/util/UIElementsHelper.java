/*
 * Builds a new solid-colour drawable from the app's theme colour resource on every call, for use
 * as an action bar background.
 */
package com.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.syviNia.eScanLite.R;

public class UIElementsHelper {

	public static Drawable getGeneralActionBarBackground(Context context) {
		return new ColorDrawable(context.getResources().getColor(R.color.theamescan));
	}
}
