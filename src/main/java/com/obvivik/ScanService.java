/*
 * onStartCommand snapshots the installed apps and calls scanNext, which broadcasts progress and
 * starts one scan thread. That thread's result comes back to resultHandler, which records a hit,
 * advances index and calls scanNext again, so only one app is in flight at a time. The loop ends
 * in finishScan after the last app, on abort, or when the engine cannot be set up. finishScan
 * broadcasts "Close" with the final counts and stops the service. All fields are touched only on
 * the main thread, and a start while scanning is ignored.
 */
package com.obvivik;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.android.settings.applications.WriteLogToFile;
import com.bean.GetandSet;
import com.syviNia.eScanLite.MainActivityFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the APK of every installed app, one after another, each through an
 * InstallationScanThread, and broadcasts its progress to MainActivityFragment. A bound client
 * sends 4 to abort the scan and 6 when it leaves.
 */
public class ScanService extends Service {

	/** Shared by every scan thread, so that scans run one at a time. */
	public static final Object LOCK = new Object();
	public static final int MSG_ABORT = 4;
	public static final int MSG_CLIENT_LEAVING = 6;

	private List<ApplicationInfo> apps;
	private List<ApplicationInfo> infected = new ArrayList<ApplicationInfo>();
	private int index;
	private boolean scanning;
	private boolean aborted;

	private final Messenger mMessenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ABORT) {
				aborted = true;
				if (!scanning) {
					// the scan has already ended: its end again closes the client's aborting dialog
					finishScan();
				}
			} else if (msg.what == MSG_CLIENT_LEAVING && !scanning) {
				// A leaving client stops the service only when no scan runs. During a scan,
				// finishScan stops it at the end.
				stopSelf();
			}
		}
	});

	/** Gets each scan thread's result, then starts the next app's scan. */
	private final Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = (Bundle) msg.obj;
			if (bundle.containsKey("infected")) {
				// index still names the app whose thread reported, because it advances only below,
				// after the result.
				infected.add(apps.get(index));
				Intent intent = new Intent(MainActivityFragment.COM_SCAN_RECEIVER);
				// "some_msg" doubles as a tag: a number string for progress, "infected" for a hit
				// and "Close" at the end.
				intent.putExtra("some_msg", "infected");
				intent.putExtra("infected", String.valueOf(infected.size()));
				sendBroadcast(intent);
			}
			index++;
			scanNext();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!scanning) {
			scanning = true;
			aborted = false;
			index = 0;
			infected = new ArrayList<ApplicationInfo>();
			// The new list is handed over before it is filled, so readers see infections as they
			// are added.
			GetandSet.setAppInfo(infected);
			apps = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
			scanNext();
		}
		return START_NOT_STICKY;
	}

	private void scanNext() {
		if (aborted || index >= apps.size()) {
			finishScan();
			return;
		}
		String path = apps.get(index).publicSourceDir;
		Intent intent = new Intent(MainActivityFragment.COM_SCAN_RECEIVER);
		// This is the percent done before this app. With 200 apps, index 50 gives 25. Integer
		// division floors, so 3 apps give 0, 33 and 66.
		intent.putExtra("some_msg", String.valueOf(index * 100 / apps.size()));
		intent.putExtra("message", path);
		intent.putExtra("total_pkg", String.valueOf(apps.size()));
		intent.putExtra("scan_done", String.valueOf(index));
		intent.putExtra("infected", String.valueOf(infected.size()));
		sendBroadcast(intent);
		InstallationScanThread thread = new InstallationScanThread(resultHandler, getPackageManager(), this, path);
		try {
			thread.init(CommonGlobalVariables.getNewDatabasePath(this), getCacheDir().getAbsolutePath(), LOCK);
		} catch (Throwable e) {
			// without its signature list the engine can scan nothing
			WriteLogToFile.write_general_default_log("ScanService Exception: " + e.getMessage(), this);
			finishScan();
			return;
		}
		thread.start();
	}

	private void finishScan() {
		scanning = false;
		Intent intent = new Intent(MainActivityFragment.COM_SCAN_RECEIVER);
		intent.putExtra("some_msg", "Close");
		intent.putExtra("total_pkg", String.valueOf(apps.size()));
		intent.putExtra("scan_done", String.valueOf(index));
		intent.putExtra("infected", String.valueOf(infected.size()));
		sendBroadcast(intent);
		stopSelf();
	}
}
