/*
 * A client binds, gets the service through ProcessServiceBinder, sets a listener and calls
 * scanRunProcess. The scan builds an AppProcessInfo per running process on a worker thread and
 * posts each progress step and the final list through a main-looper Handler. Every listener call
 * therefore arrives on the main thread, in order. mIsScanning is set at the start and cleared on
 * the main thread just before completion is reported.
 */
package com.tellevan.cache.cleaner.model;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bean.AppProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that scans the running app processes off the main thread and reports to its
 * listener on the main thread.
 */
public class CoreService extends Service {

	public interface OnPeocessActionListener {
		void onScanStarted(Context context);

		void onScanProgressUpdated(Context context, int current, int max);

		void onScanCompleted(Context context, List<AppProcessInfo> apps);

		void onCleanStarted(Context context);

		void onCleanCompleted(Context context, long cacheSize);
	}

	public class ProcessServiceBinder extends Binder {
		public CoreService getService() {
			return CoreService.this;
		}
	}

	private final ProcessServiceBinder mBinder = new ProcessServiceBinder();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnPeocessActionListener mOnActionListener;
	/**
	 * volatile so that isScanning sees the flag from any thread. It is written on the caller's
	 * thread and on the main thread.
	 */
	private volatile boolean mIsScanning;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void setOnActionListener(OnPeocessActionListener listener) {
		mOnActionListener = listener;
	}

	public boolean isScanning() {
		return mIsScanning;
	}

	public void scanRunProcess() {
		mIsScanning = true;
		if (mOnActionListener != null) {
			// onScanStarted runs synchronously on the caller's thread, before the worker starts.
			mOnActionListener.onScanStarted(this);
		}
		new Thread() {
			@Override
			public void run() {
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				PackageManager pm = getPackageManager();
				List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
				final List<AppProcessInfo> apps = new ArrayList<AppProcessInfo>();
				// getRunningAppProcesses may return null. max is then 0, the loop is skipped and
				// completion is posted with an empty list.
				final int max = processes == null ? 0 : processes.size();
				for (int i = 0; i < max; i++) {
					ActivityManager.RunningAppProcessInfo process = processes.get(i);
					AppProcessInfo info = new AppProcessInfo();
					info.processName = process.processName;
					info.appName = process.processName;
					try {
						// A process name such as "pkg:remote" holds its package before the colon,
						// so "pkg" is looked up.
						ApplicationInfo appInfo = pm.getApplicationInfo(process.processName.split(":")[0], 0);
						info.appName = appInfo.loadLabel(pm).toString();
						info.icon = appInfo.loadIcon(pm);
						info.isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					} catch (PackageManager.NameNotFoundException e) {
						// not an app's process: nothing a boost may kill
						info.isSystem = true;
					}
					android.os.Debug.MemoryInfo[] memory = am.getProcessMemoryInfo(new int[]{process.pid});
					if (memory != null && memory.length > 0) {
						// getTotalPrivateDirty is in kilobytes, and multiplying by 1024L in long
						// gives bytes: 2048 KB becomes 2097152.
						info.memory = memory[0].getTotalPrivateDirty() * 1024L;
					}
					apps.add(info);
					// A final copy of i + 1 for the Runnable, so the reported counts run from 1 to
					// max.
					final int current = i + 1;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The listener is read when the post runs, so a listener set or
							// cleared in the meantime gets the later callbacks.
							if (mOnActionListener != null) {
								mOnActionListener.onScanProgressUpdated(CoreService.this, current, max);
							}
						}
					});
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mIsScanning = false;
						if (mOnActionListener != null) {
							mOnActionListener.onScanCompleted(CoreService.this, apps);
						}
					}
				});
			}
		}.start();
	}
}
