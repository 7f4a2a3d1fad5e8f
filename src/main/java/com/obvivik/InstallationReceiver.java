/*
 * On a package broadcast whose data URI carries the package name, looks up that app's APK path and
 * runs an InstallationScanThread on it. The thread's result Bundle is handled on the main thread.
 * The same LOCK object as ScanService's scans is passed in. Any failure during setup is logged and
 * the broadcast is otherwise ignored.
 */
package com.obvivik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.android.settings.applications.WriteLogToFile;

/**
 * Real-time protection: when "is_protection" is on, scans each newly installed app's APK and
 * opens InstallationVirusActionActivity for a threat.
 */
public class InstallationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_protection", false)) {
			return;
		}
		try {
			String path = context.getPackageManager()
					.getApplicationInfo(intent.getData().getSchemeSpecificPart(), 0).publicSourceDir;
			// The handler is bound explicitly to the main looper, so handleMessage runs on the UI
			// thread whichever thread the scan posts from.
			InstallationScanThread thread = new InstallationScanThread(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Bundle bundle = (Bundle) msg.obj;
					if (bundle.containsKey("infected")) {
						Intent action = new Intent(context, InstallationVirusActionActivity.class);
						// NEW_TASK is required because a receiver's Context is not an activity.
						action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						action.putExtra(InstallationVirusActionActivity.FILE_PATH, bundle.getString("path"));
						action.putExtra(InstallationVirusActionActivity.THREAT, bundle.getString("infected"));
						context.startActivity(action);
					}
				}
			}, context.getPackageManager(), context, path);
			thread.init(CommonGlobalVariables.getNewDatabasePath(context), context.getCacheDir().getAbsolutePath(), ScanService.LOCK);
			thread.start();
		} catch (Throwable e) {
			WriteLogToFile.write_general_default_log("InstallationReceiver Exception: " + e.getMessage(), context);
		}
	}
}
