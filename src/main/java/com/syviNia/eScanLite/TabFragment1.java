/*
 * Drives the home tab: buttons for scan, junk clean, battery and boost, plus an arc gauge that
 * shows how much memory a boost could free. onCreateView copies the "avdb" asset folder, wires the
 * buttons and records used memory. onResume binds CoreService, and on connection a fresh
 * TabFragment1 becomes the listener and a process scan starts. Because that listener is a separate
 * instance, the scan callbacks talk to the screen only through static fields: ctx, arcProcess,
 * tempApp, usedmem, scanCompleted and mCoreService. onPause unbinds, and the boost actions work
 * only once a scan has finished.
 */
package com.syviNia.eScanLite;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.settings.applications.WriteLogToFile;
import com.obvivik.CommonGlobalVariables;
import com.calvetec.batterysaver.BatterySaver;
import com.bean.AppProcessInfo;
import com.bean.GetandSet;
import com.dalvevan.MemoryCleanActivity;
import com.dalvevan.QuickBoost;
import com.tellevan.cache.cleaner.activity.CleanerActivity;
import com.tellevan.cache.cleaner.model.CoreService;
import com.util.AppUtil;
import com.util.ArcProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TabFragment1 extends Fragment implements
		CoreService.OnPeocessActionListener
{
	LinearLayout	rl_main;
	ImageView		scanImg;
	/**
	 * Static so the listener instance created in onServiceConnected can show toasts and start
	 * activities.
	 */
	static Activity	ctx;
	FanAnimation	fan_anim;
	Intent			intent;
	/**
	 * Cleared in onCreateView and set in onScanCompleted, so it gates the quick boost button.
	 */
	public static boolean	scanCompleted;

	ImageView			imgscan_view;
	/**
	 * Static so the listener instance's progress callbacks draw on the gauge this fragment
	 * inflated.
	 */
	static ArcProgress	arcProcess;
	/**
	 * Recomputed on each onScanCompleted as the summed memory of non-system processes.
	 */
	public long			Allmemory;
	ProgressBar			mProgress1;
	ProgressBar			mProgress;
	/**
	 * Set in onCreateView and used by onScanCompleted as the base of the boost percentage.
	 */
	static long			usedmem;
	LinearLayout		llbattery;
	ImageView			imgboost_view, imgclean_view;
	/**
	 * Holds the latest scan result and is handed to GetandSet by clickBoost.
	 */
	static List<AppProcessInfo> tempApp = new ArrayList<AppProcessInfo>();
	private static Timer timer;
	private Timer timer2;
	/**
	 * Both visibility helpers require onCreateView to have run; before that ll_tab is null and
	 * they throw.
	 */
	public static void setVisibilityll()
	{
		ll_tab.setVisibility(View.VISIBLE);
	}

	public static void setVisibilityll_gone()
	{
		ll_tab.setVisibility(View.GONE);
	}

	private static LinearLayout ll_tab;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.tab_fragment_1, container, false);
		scanImg = (ImageView)v.findViewById(R.id.img_scan);
		ctx = getActivity();
		// Runs on every view creation, so the asset folder is copied each time the tab is built.
		CommonGlobalVariables.copyAssetFolder("avdb",
				CommonGlobalVariables.getNewDatabasePath(ctx), ctx);
		rl_main = (LinearLayout) v.findViewById(R.id.relative);
		imgscan_view = (ImageView) v.findViewById(R.id.img_scan_view);
		arcProcess=(ArcProgress)v.findViewById(R.id.arc_store);
		ll_tab=(LinearLayout)v.findViewById(R.id.ll_tab1);
		
		// Reset so a rebuilt view blocks the quick boost until its own scan completes.
		scanCompleted = false;

		final Animation anm = AnimationUtils.loadAnimation(ctx,
				R.anim.fadeoutbuttons);

		imgscan_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Clearing notificationBoost stops a pending automatic boost in onScanCompleted,
				// and the same applies to the other buttons.
				MainActivity.notificationBoost = false;
				WriteLogToFile
						.write_general_default_log("Antivirus Scan button click",ctx);
				// Each navigation button starts its screen and finishes the host activity.
				intent=new Intent(ctx,MainActivityFragment.class);
				ctx.startActivity(intent);
				ctx.finish();
			}
		});

		anm.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
			}
		});

		imgboost_view = (ImageView) v.findViewById(R.id.img_boost_view);
		imgboost_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				MainActivity.notificationBoost = false;
				clickBoost();

			}
		});
		imgclean_view = (ImageView) v.findViewById(R.id.img_clen_view);
		imgclean_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				MainActivity.notificationBoost = false;

				WriteLogToFile.write_general_default_log("Junk clean button clicked",ctx);
				intent = new Intent(ctx, CleanerActivity.class);
				ctx.startActivity(intent);
				ctx.finish();

			}
		});
		// Setting Quick Boost

		fan_anim=new FanAnimation();
		fan_anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation paramAnimation)
			{

			}
			
			@Override
			public void onAnimationRepeat(Animation paramAnimation)
			{

			}
			
			@Override
			public void onAnimationEnd(Animation paramAnimation)
			{
				// Recreating the activity rebuilds this view, which resets scanCompleted and lets
				// onResume start a fresh scan.
				ctx.recreate();
			}
		});
				
				// Quick boost runs only after a scan; its fan animation ends by recreating the
				// activity, which starts a new scan.
				scanImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						WriteLogToFile.write_general_default_log("quick boost button clicked",ctx);
						if(scanCompleted){
							
							scanImg.startAnimation(fan_anim);
							QuickBoost qb=new QuickBoost();
							qb.calculate(getActivity());
						}else{
							
							Toast.makeText(ctx, "Please Wait", Toast.LENGTH_SHORT).show();
						}
					}
				});
		llbattery = (LinearLayout) v.findViewById(R.id.llbattery);
		llbattery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				MainActivity.notificationBoost = false;

				WriteLogToFile
						.write_general_default_log("battery button clicked",ctx);
				intent = new Intent(ctx, BatterySaver.class);
				ctx.startActivity(intent);
				ctx.finish();

			}
		});
		long availMem = AppUtil.getAvailMemory(ctx);

		Log.v("Available mem", ""+availMem);
		long totalMemory= AppUtil.getTotalMemory(ctx);
		
		Log.v("total memory mem", ""+totalMemory);
		 // Used memory is total minus available, e.g. total 2000 and available 800 give 1200, in
		 // the units AppUtil returns.
		 usedmem=totalMemory-availMem;
		Log.v("used mem", "" + usedmem);
		
		timer = new Timer();
		arcProcess.setProgress(0);
				 
		return v;
	}

	/**
	 * Static, so it survives across fragment instances and onResume can tell whether a scan is
	 * already running.
	 */
	private static CoreService mCoreService;
	// service is connected
	private ServiceConnection mServiceConnection = new ServiceConnection()
	{

		// The binder is cast to CoreService.ProcessServiceBinder; any failure here, including a
		// wrong binder type, is only printed.
		public void onServiceConnected(ComponentName className, IBinder binder)
		{

			try
			{

				mCoreService = ((CoreService.ProcessServiceBinder) binder)
						.getService();
				// The listener is a new instance, not this fragment, so its callbacks must touch
				// only static state such as arcProcess, ctx, tempApp and scanCompleted.
				mCoreService.setOnActionListener(new TabFragment1());
				mCoreService.scanRunProcess();
			}

			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0)
		{
			// The platform calls this when the service connection is lost unexpectedly, not on
			// unbindService.
			mCoreService.setOnActionListener(null);
			mCoreService = null;
		}

	};


	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	/**
	 * Unbinds on every pause; if nothing is bound, the resulting exception is caught and logged.
	 */
	@Override
	public void onPause()
	{

		try
		{

			if (mServiceConnection != null)
			{
				getActivity().unbindService(mServiceConnection);
			}
		}

		catch (Exception e)
		{
			WriteLogToFile.write_general_default_log("MainActivity Exception"+e.getMessage(),ctx);
			e.printStackTrace();
		}
		super.onPause();
	}
	/**
	 * Binds when no service is known or the known service is idle, so a scan already in progress
	 * is not restarted.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		try
		{

			if (mCoreService == null)
			{
				ctx.bindService(new Intent(ctx, CoreService.class),
						mServiceConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				if (!mCoreService.isScanning())
				{
					ctx.bindService(new Intent(ctx, CoreService.class),
							mServiceConnection, Context.BIND_AUTO_CREATE);
				}
			}
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onScanStarted(Context ctx)
	{

	}

	/**
	 * The service supplies both max and current, so the gauge shows raw scan progress until
	 * completion resets it.
	 */
	@Override
	public void onScanProgressUpdated(Context ctx, int current, int max)
	{
		arcProcess.setMax(max);
		arcProcess.setProgress(current);
		arcProcess.setBottomText("\n\nScanning..");

	}

	@Override
	public void onScanCompleted(Context ctx, List<AppProcessInfo> apps)
	{
		scanCompleted=true;
		tempApp = apps;
		Allmemory = 0;
      // Only non-system processes count toward the memory a boost could free.
      for(AppProcessInfo appInfo:apps)
      {
          if(!appInfo.isSystem)
          {
        	  Log.v("First app Process", appInfo.appName);
              
              
              Allmemory+=appInfo.memory;
          }
      }
      arcProcess.setProgress(0);
      arcProcess.setMax(100);
      // The subtraction is done in long before converting, e.g. usedmem 1200 and Allmemory 300
      // give change 75.0 and setprg 25, the share of used memory held by user apps. The int cast
      // truncates, so 75.9 also gives 25.
      double change=(usedmem-Allmemory)/(double)usedmem*100;
		int setprg=100-(int)change;
		
		
		arcProcess.setProgress(setprg);
		arcProcess.setTextSize(2);

		

		// Results below 5 percent are shown as Optimal with an empty gauge, so clickBoost refuses
		// to boost.
		if (setprg < 5) {
			arcProcess.setBottomText("\n Optimal");
			arcProcess.setProgress(0);
		} else {
			arcProcess.setBottomText("\n Boost By " + setprg
					+ "%");
			// After a scan started from a notification, a boost runs once on the Timer's thread
			// after 1000 ms, and the timer then cancels itself.
			if (MainActivity.notificationBoost) {

				MainActivity.notificationBoost = false;
				final Timer t = new Timer();
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						clickBoost();
						t.cancel();
					}
				}, 1000);
			}
		}
	
		
		
	}

	@Override
	public void onCleanStarted(Context ctx)
	{

	}

	@Override
	public void onCleanCompleted(Context ctx, long cacheSize)
	{

	}

	/*
	 * Temp App is data of running process object is storing it there for
	 * accurate details if any changes occurs
	 */
	public void clickBoost() {
		// Requires a completed scan; without a connected mCoreService it says "Scan in Progress".
		WriteLogToFile
				.write_general_default_log("boost button clicked",ctx);

		// Publishes the current scan result before any check, even when the boost is then refused.
		Log.v("Count first", "" + tempApp.size());
		GetandSet.setAppCount(tempApp);
		// Needs a connected CoreService that is not scanning; otherwise the user only sees "Scan
		// in Progress".
		if (mCoreService != null && !mCoreService.isScanning()) {

			// Checks whether the label is the Optimal text set in onScanCompleted, meaning there
			// is nothing worth boosting.
			if(arcProcess.getBottomText()=="\n Optimal")
			{
				Toast.makeText(ctx,
						"Device Already Boosted...", Toast.LENGTH_SHORT).show();
				
			}else{
				intent = new Intent(ctx, MemoryCleanActivity.class);
				ctx.startActivity(intent);
				ctx.finish();
			}
				
	

		} else {
			Toast.makeText(ctx, "Scan in Progress", Toast.LENGTH_SHORT).show();

		}

	}

}
