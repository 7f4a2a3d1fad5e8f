/*
 * Adds two hidden, full-width views to the window's decor view. The top one takes the system
 * status bar height and the bottom one the navigation bar height. Callers switch each view's
 * visibility and give both one background, so the tint shows behind translucent bars.
 */
package com.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the translucent status and navigation bars with views laid behind them in the window's
 * decor view.
 */
public class SystemBarTintManager {

	private final View statusBarView;
	private final View navBarView;

	public SystemBarTintManager(Activity activity) {
		// The decor view is a FrameLayout subclass, which is what makes the gravity in the layout
		// params place the views at the top and bottom.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		statusBarView = barView(activity, decor, "status_bar_height", Gravity.TOP);
		navBarView = barView(activity, decor, "navigation_bar_height", Gravity.BOTTOM);
	}

	private static View barView(Activity activity, ViewGroup decor, String heightName, int gravity) {
		// Looks up the platform's own dimension by name; if none exists the height is 0 and the
		// view takes no space.
		int id = activity.getResources().getIdentifier(heightName, "dimen", "android");
		int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		View view = new View(activity);
		// Hidden until the matching set...TintEnabled call shows it.
		view.setVisibility(View.GONE);
		decor.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, gravity));
		return view;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setTintDrawable(Drawable drawable) {
		statusBarView.setBackgroundDrawable(drawable);
		// The navigation bar gets a second Drawable built from the same constant state, since one
		// Drawable instance holds only one set of bounds and one callback and can't serve two
		// views.
		navBarView.setBackgroundDrawable(drawable.getConstantState().newDrawable());
	}
}
