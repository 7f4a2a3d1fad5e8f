/*
 * Boosts memory without a screen. calculate binds CoreService, whose connection registers this
 * object as listener and starts a process scan. onScanCompleted keeps the result and runs
 * boostBackground. That method merges the non-system entries by app name, kills the package of
 * each merged entry and shows a toast with the result, and then the service is unbound. calculate
 * also stores the context that every later step uses, so it must be called first.
 */
package com.dalvevan;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.settings.applications.WriteLogToFile;
import com.bean.AppProcessInfo;
import com.tellevan.cache.cleaner.model.CoreService;
import com.util.StorageUtil;
import com.util.T;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class QuickBoost implements CoreService.OnPeocessActionListener  {
long Allmemory;
List<AppProcessInfo> mAppProcessInfosApp = new ArrayList<AppProcessInfo>();
List<AppProcessInfo> tempApp = new ArrayList<AppProcessInfo>();
Context context;
List<AppProcessInfo> mAppProcessInfos = new ArrayList<AppProcessInfo>();

	private CoreService mCoreService;
	
	
	/**
	 * Binds only when no service reference is held or the held service is not scanning, so a call
	 * during a running scan starts nothing new; exceptions from binding are printed and dropped.
	 */
	public  void calculate(Context context) {
		this.context = context;
		try {
			if (mCoreService == null) {
				context.bindService(new Intent(context, CoreService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
			} else {
				if (!mCoreService.isScanning()) {
					context.bindService(new Intent(context, CoreService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	ActivityManager activityManager = null;
	/**
	 * Derives the package and kills it in the same two steps as the activity's method of the same
	 * name, using the context stored by calculate.
	 */
	public  void killBackgroundProcesses(String processName) {
		activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			String pkgName;
			if (processName.indexOf(":") == -1) {
				pkgName = processName;
			} else {
				pkgName = processName.split(":")[0];
			}
			activityManager.killBackgroundProcesses(pkgName);
			// hidden API, reached through reflection
			Method forceStopPackage = activityManager.getClass().getDeclaredMethod(
					"forceStopPackage", String.class);
			forceStopPackage.setAccessible(true);
			forceStopPackage.invoke(activityManager, pkgName);
		} catch (Exception e) {
			WriteLogToFile.write_general_default_log("MemoryCleanActivity"+" Exception"+e.getMessage(),context);
			e.printStackTrace();
		}
	}


	/**
	 * On connect, registers this object as listener and starts the scan that ends in
	 * onScanCompleted. On disconnect the listener is cleared first.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
			mCoreService = ((CoreService.ProcessServiceBinder) service)	.getService();
			mCoreService.setOnActionListener(QuickBoost.this);
			mCoreService.scanRunProcess();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		

			mCoreService.setOnActionListener(null);
			mCoreService = null;
		}
	};
	/**
	 * Merges entries exactly as the activity does but has no checked test: every merged entry is
	 * killed and removed, so mAppProcessInfosApp is empty afterwards.
	 */
	public void boostBackground() {
	
		mAppProcessInfos.clear();
		mAppProcessInfosApp.clear();
		Allmemory =0;
		boolean flag = false;
		for (AppProcessInfo info : tempApp) {
			if (!info.isSystem) {
				mAppProcessInfos.add(info);
				Log.v("First app Process", info.appName);
				Allmemory = Allmemory + info.memory;
			}

		}
		
		Log.v("mAppProcessInfos Size", "" + mAppProcessInfos.size());
		// merge processes whose app names match into one entry
		for (int i = 0; i < mAppProcessInfos.size(); i++) {
			if (i != 0) {
				for (int j = 0; j < mAppProcessInfosApp.size(); j++) {
					if (mAppProcessInfosApp.get(j).appName
							.equals(mAppProcessInfos.get(i).appName)) {
						mAppProcessInfosApp.get(j).memory = mAppProcessInfosApp
								.get(j).memory + mAppProcessInfos.get(i).memory;
						flag = true;
						break;
					} else {
						flag = false;

					}

				}
				if (flag == false) {
					mAppProcessInfosApp.add(mAppProcessInfos.get(i));
					flag = false;
				}
			} else {
				mAppProcessInfosApp.add(mAppProcessInfos.get(0));
			}

		}
		
		
		long killAppmemory = 0;
		// Walks backwards so that each removal does not shift the entries still to be visited.
		for (int i = mAppProcessInfosApp.size() - 1; i >= 0; i--) {
			
				killAppmemory = killAppmemory + mAppProcessInfosApp.get(i).memory;
				killBackgroundProcesses(mAppProcessInfosApp.get(i).processName);
				mAppProcessInfosApp.remove(mAppProcessInfosApp.get(i));
				
		
		}
		Allmemory = Allmemory - killAppmemory;

		// Only a freed total above 10485760, in the units of AppProcessInfo.memory, is reported as
		// cleaned; smaller totals show the already-boosted message.
		if (killAppmemory>10485760) {
			T.showLong(context,"Total "+ StorageUtil.convertStorage(killAppmemory)+ " RAM Clean");
		}
else {
	
	Toast.makeText(context, "Device Already Boosted...", Toast.LENGTH_SHORT).show();
}
			

		
	}

	@Override
	public void onScanStarted(Context context) {

		
	}

	@Override
	public void onScanProgressUpdated(Context context, int current, int max) {
		
		
	}

	@Override
	public void onScanCompleted(Context context, List<AppProcessInfo> apps) {
		// Keeps the scan result for boostBackground. The boost runs right away on every completed
		// scan, then the service is let go, so that the next calculate binds and scans again.
		tempApp = apps;
		// This total is recomputed inside boostBackground, which resets Allmemory before summing.
		Allmemory = 0;
		for (AppProcessInfo info : apps) {
			if (!info.isSystem ) {
				Log.v("First app Process", info.appName);
				Allmemory = Allmemory + info.memory;
			}

		}
		boostBackground();
		this.context.unbindService(mServiceConnection);
	}

	/**
	 * Clean callbacks are not used here, nor are scan start and progress.
	 */
	@Override
	public void onCleanStarted(Context context) {
		
		
	}

	@Override
	public void onCleanCompleted(Context context, long cacheSize) {
		
		
	}

}
