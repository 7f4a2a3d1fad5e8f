/*
 * Builds its whole screen in code: a centered TextView shows the app name and the installed
 * package's version name, which onCreate reads from the PackageManager.
 */
package com.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.syviNia.eScanLite.R;

/**
 * Shows the app's name and its version.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays empty if the package lookup fails, so the text then ends with "Version ".
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(20);
		text.setText(getString(R.string.app_name) + "\nVersion " + version);
		setContentView(text);
	}
}
