/*
 * Shows the non-system process entries from GetandSet.getAppCount(), merged by app name, and
 * counts their total memory up in a header. The user can then kill the checked entries. onCreate
 * binds the views and hands the merged list to the adapter. It sets up the banner ad's listener,
 * then calls show(), which fills both lists from tempApp. onScanCompleted runs the same filtering
 * and merging on a list that CoreService delivers through the listener. onClickClear kills the
 * checked entries and subtracts their memory from Allmemory, then either recounts the header or,
 * once nothing is left, switches to an optimized view whose button leads back to MainActivity.
 */
package com.dalvevan;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adapter.ClearMemoryAdapter;
import com.android.settings.applications.WriteLogToFile;
import com.bean.AppProcessInfo;
import com.bean.GetandSet;
import com.syviNia.eScanLite.AdGoogle;
import com.syviNia.eScanLite.MainActivity;
import com.syviNia.eScanLite.R;
import com.tellevan.cache.cleaner.model.CoreService;
import com.tellevan.cache.cleaner.model.StorageSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.textcounter.CounterView;
import com.textcounter.formatters.DecimalFormatter;
import com.util.StorageUtil;
import com.util.SystemBarTintManager;
import com.util.T;
import com.util.Tablet;
import com.util.UIElementsHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Scan callbacks from CoreService arrive here through the listener interface; the two clean
 * callbacks are left empty.
 */
public class MemoryCleanActivity extends FragmentActivity implements CoreService.OnPeocessActionListener {

	private final static int INITIAL_DELAY_MILLIS = 300;
	/**
	 * Non-system entries of the current list, one per process, before they are merged.
	 */
	List<AppProcessInfo> mAppProcessInfos = new ArrayList<AppProcessInfo>();
	/**
	 * Merged list, one entry per app name. It is the adapter's backing list, so every change to it
	 * must be followed by notifyDataSetChanged.
	 */
	List<AppProcessInfo> mAppProcessInfosApp = new ArrayList<AppProcessInfo>();
	/**
	 * Static, so it is shared by all instances of this activity. onCreate replaces it with the
	 * list from GetandSet before show() reads it.
	 */
	static List<AppProcessInfo> tempApp = new ArrayList<AppProcessInfo>();

	Context mContext;
	/**
	 * Sum of memory over the non-system entries, in the units of AppProcessInfo.memory;
	 * onClickClear lowers it by the amount it kills.
	 */
	public long Allmemory;
	ActionBar ab;
	ListView mListView;
	ClearMemoryAdapter mClearMemoryAdapter;
	TextView mwaveView;
	RelativeLayout header;
	CounterView textCounter, textCounterfinal;
	TextView sufix, mProgressBarText;
	Button clearButton;
	LinearLayout mProgressBar, bottom_lin, lloptimized;
	ImageView img1, img2;
	TextView txt1, txt2;
	/**
	 * Pixel sizes converted from dp in onCreate; dpAsPixels is the bottom margin kept free for a
	 * loaded ad.
	 */
	int dpAsPixels, dpAsPixels2,dpAsPixels3;
	/**
	 * Static and reassigned in each onCreate; the ad listener changes its margins and applies it
	 * again to boost_adspace.
	 */
	static FrameLayout.LayoutParams params;
	AdView ad;
	RelativeLayout boost_adspace;
	private CoreService mCoreService;
	ActivityManager activityManager = null;

	/**
	 * On connect, registers this activity as listener and starts a scan, whose results come back
	 * through onScanStarted, onScanProgressUpdated and onScanCompleted. On disconnect the listener
	 * is cleared before the reference is dropped.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mCoreService = ((CoreService.ProcessServiceBinder) service).getService();
			mCoreService.setOnActionListener(MemoryCleanActivity.this);
			mCoreService.scanRunProcess();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mCoreService.setOnActionListener(null);
			mCoreService = null;
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the default enter transition with the app's slide animations.
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		setContentView(R.layout.activity_memory_clean);
		mContext = this;
		mListView = (ListView) findViewById(R.id.listview);
		mwaveView = (TextView)findViewById(R.id.wave_view);
		header = (RelativeLayout) findViewById(R.id.header);
		textCounter = (CounterView) findViewById(R.id.textCounter);
		sufix = (TextView) findViewById(R.id.sufix);
		bottom_lin = (LinearLayout) findViewById(R.id.bottom_lin);
		mProgressBar = (LinearLayout) findViewById(R.id.progressBar);
		mProgressBarText = (TextView) findViewById(R.id.progressBarText);
		clearButton = (Button) findViewById(R.id.clear_button);
		lloptimized = (LinearLayout) findViewById(R.id.lloptimized);

		img1 = (ImageView) findViewById(R.id.img_scan_view);
		img2 = (ImageView) findViewById(R.id.img_tick);
		txt1 = (TextView) findViewById(R.id.textOptimal);
		txt2 = (TextView) findViewById(R.id.textBoost);

		// The adapter holds mAppProcessInfosApp itself, so show() and onScanCompleted refill that
		// same list instead of replacing it.
		mClearMemoryAdapter = new ClearMemoryAdapter(mContext,
				mAppProcessInfosApp);
		mListView.setAdapter(mClearMemoryAdapter);
		
		// The counter is started by hand in refeshTextCounter, once its end value is known.
		textCounter.setAutoFormat(false);
		textCounter.setFormatter(new DecimalFormatter());
		textCounter.setAutoStart(false);
		textCounter.setIncrement(5f); // the amount the number increments at each
										// time interval
		textCounter.setTimeInterval(50);

		// Must run before show(), which iterates tempApp.
		tempApp = GetandSet.getAppCount();
		boost_adspace = (RelativeLayout) findViewById(R.id.boost_layout);
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		// density is pixels per dp, and adding 0.5 before the int cast rounds to nearest. Example:
		// 50 dp at density 2.75 gives 137.5 + 0.5 = 138.
		final float scale = getResources().getDisplayMetrics().density;
		// Tablets reserve a taller ad band, 100 dp instead of 50 dp.
		if (Tablet.isTablet(getApplicationContext())) {
			dpAsPixels = (int) ((100 * scale) + 0.5f);
		} else {
			dpAsPixels = (int) ((50 * scale) + 0.5f);
		}
		dpAsPixels2 = (int) ((20 * scale) + 0.5f);
		dpAsPixels3 = (int) ((10 * scale) + 0.5f);
		
		View cleanerform_bottom = findViewById(R.id.junk_ad);
		ad = AdGoogle.getAdView(cleanerform_bottom);
		ad.setAdListener(new AdListener() {

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdLeftApplication() {
			

			}

			// Shows the banner and raises the content by dpAsPixels so the ad does not cover it;
			// onAdFailedToLoad undoes both with a zero margin.
			@Override
			public void onAdLoaded() {

				try {
					ad.setVisibility(View.VISIBLE);
					params.setMargins(0, 0, 0, dpAsPixels);
					boost_adspace.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

				try {

					ad.setVisibility(View.GONE);
					params.setMargins(0, 0, 0, 0);
					boost_adspace.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onAdClosed() {

			}

		});

		Log.v("Count second", "" + tempApp.size());
		show();

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home item only closes this screen, while back also opens MainActivity.
		if (item.getItemId() == android.R.id.home) {

			finish();
			return true;

		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * On API 19 and up, makes the status bar translucent and tints both system bars and the action
	 * bar with the same background; older releases are left unchanged.
	 */
	private void applyKitKatTranslucency() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(true);

			mTintManager.setTintDrawable(UIElementsHelper
					.getGeneralActionBarBackground(this));
			getActionBar().setBackgroundDrawable(
					UIElementsHelper.getGeneralActionBarBackground(this));

		} 
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Pauses and resumes the ad together with the activity; destruction follows in onDestroy.
		ad.resume();
	}

	@Override
	protected void onPause() {
		ad.pause();
		super.onPause();
	}

	/**
	 * Hides the progress bar, keeps the non-system entries of tempApp, sums their memory and
	 * merges them by app name. Below a total of 10, only the header shows and bottom_lin is
	 * hidden. Otherwise the counter animates, the adapter refreshes, and header and bottom_lin are
	 * shown when tempApp has entries.
	 */
	public void show() {
		showProgressBar(false);
		mAppProcessInfos.clear();
		mAppProcessInfosApp.clear();
		// Reset so that a repeated call does not add onto the earlier total.
		Allmemory = 0;
		boolean flag = false;
		// Unlike onScanCompleted, entries whose memory is zero are kept here.
		for (AppProcessInfo info : tempApp) {
			if (!info.isSystem) {
				mAppProcessInfos.add(info);
				Log.v("First app Process", info.appName);
				Allmemory = Allmemory + info.memory;
			}

		}

		if (Allmemory < 10){
			header.setVisibility(View.VISIBLE);
			bottom_lin.setVisibility(View.GONE);
		}
		else {
			Log.v("mAppProcessInfos Size", "" + mAppProcessInfos.size());
			// merge processes whose app names match into one entry
			for (int i = 0; i < mAppProcessInfos.size(); i++) {
				// The first process always opens a new entry. Each later one is folded into the
				// first entry whose appName equals its name, and its memory is added there.
				// Otherwise it opens a new entry. Example: "Maps" 30 and "Maps" 20 give one "Maps"
				// entry of 50. Entries are the same objects as in the source list, so the added
				// memory shows there too.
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
					// flag holds the result of the last inner search; it is true only when that
					// search stopped at a match.
					if (flag == false) {
						mAppProcessInfosApp.add(mAppProcessInfos.get(i));
						flag = false;
					}
				} else {
					mAppProcessInfosApp.add(mAppProcessInfos.get(0));
				}

			}
			// Counts the header from 0 up to Allmemory in its converted unit.
			refeshTextCounter();
			mClearMemoryAdapter.notifyDataSetChanged();
			showProgressBar(false);
			if (tempApp.size() > 0) {
				header.setVisibility(View.VISIBLE);
				bottom_lin.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Sets or clears the translucent-status bit in the window attributes, then passes them back
	 * through setAttributes so the window applies the change.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * While scanning, the progress bar shows a scanning text, later replaced by the current and
	 * total counts.
	 */
	@Override
	public void onScanStarted(Context context) {
		mProgressBarText.setText(R.string.scanning);
		showProgressBar(true);
	}

	@Override
	public void onScanProgressUpdated(Context context, int current, int max) {
		mProgressBarText.setText(getString(R.string.scanning_m_of_n, current, max));
	}

	/**
	 * The same steps as show(), run on the delivered scan result. Entries whose memory is not
	 * above 0 are dropped as well, so they never reach the list or the total.
	 */
	@Override
	public void onScanCompleted(Context context, List<AppProcessInfo> apps) {
		mAppProcessInfos.clear();
		mAppProcessInfosApp.clear();
		Allmemory = 0;
		boolean flag = false;
		for (AppProcessInfo info : apps) {
			if (!info.isSystem && info.memory > 0) {
				mAppProcessInfos.add(info);
				Log.v("First app Process", info.appName);
				Allmemory = Allmemory + info.memory;
			}

		}

		// Same threshold as show(): totals below 10 keep the list and bottom_lin hidden.
		if (Allmemory < 10){
			header.setVisibility(View.VISIBLE);
			bottom_lin.setVisibility(View.GONE);
		}
		else {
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
			refeshTextCounter();
			mClearMemoryAdapter.notifyDataSetChanged();
			showProgressBar(false);
			if (apps.size() > 0) {
				header.setVisibility(View.VISIBLE);
				bottom_lin.setVisibility(View.VISIBLE);
			} else {
				header.setVisibility(View.GONE);
				bottom_lin.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Converts Allmemory with StorageUtil into a display value and unit suffix, then counts the
	 * header up from 0 to that value.
	 */
	private void refeshTextCounter() {
		StorageSize mStorageSize = StorageUtil.convertStorageSize(Allmemory);

		textCounter.setStartValue(0);
		textCounter.setEndValue(mStorageSize.value);
		sufix.setText(mStorageSize.suffix);
		textCounter.start();

	}

	/**
	 * Used after a partial clean. It restarts the count from 0 to the smaller Allmemory with the
	 * step 5 and interval 50 that onCreate set. It also sets the suffix again, because the
	 * converted unit may differ from before.
	 */
	private void refeshTextCounternext() {

		StorageSize mStorageSize = StorageUtil.convertStorageSize(Allmemory);
		Log.v("mstorageSize", "" + mStorageSize.value);
		textCounter.setStartValueWith_new(0, mStorageSize.value, 50, 5f);
		sufix.setText("");
		sufix.setText(mStorageSize.suffix);
	}

	@Override
	public void onCleanStarted(Context context) {

	}

	@Override
	public void onCleanCompleted(Context context, long cacheSize) {


	}

	/**
	 * The button doubles as Close. When its text contains "Close", which is set below once nothing
	 * remains, a click opens MainActivity and finishes. Otherwise each checked entry is killed and
	 * removed, its memory is summed into killAppmemory, and a toast reports the total.
	 */
	public void onClickClear(View v) {
		if (clearButton.getText().toString().contains("Close")) {
			WriteLogToFile.write_general_default_log("MemoryCleanActivity" + " - "
					+ "Close Button Click", MemoryCleanActivity.this);
			Intent it = new Intent(MemoryCleanActivity.this, MainActivity.class);
			startActivity(it);
			finish();
		} else {
			WriteLogToFile.write_general_default_log("MemoryCleanActivity" + " - "
					+ "boost Button Click", MemoryCleanActivity.this);

			long killAppmemory = 0;
			// Walks backwards so that removing index i does not shift the entries still to be
			// visited.
			for (int i = mAppProcessInfosApp.size() - 1; i >= 0; i--) {
				if (mAppProcessInfosApp.get(i).checked) {
					killAppmemory = killAppmemory + mAppProcessInfosApp.get(i).memory;
					killBackgroundProcesses(mAppProcessInfosApp.get(i).processName);
					mAppProcessInfosApp.remove(mAppProcessInfosApp.get(i));
					mClearMemoryAdapter.notifyDataSetChanged();
				}

			}

			// Example: Allmemory 300 with checked entries of 120 and 80 gives killAppmemory 200
			// and leaves 100, so the counter is redrawn for 100; at 0 or below the optimized view
			// is shown instead.
			Allmemory = Allmemory - killAppmemory;

			T.showLong(mContext,"Total "+ StorageUtil.convertStorage(killAppmemory)+ " RAM Clean");
			Log.v("AllMemory end", "" + Allmemory);
			if (Allmemory > 0)
				refeshTextCounternext();
			else {
				// Nothing is left, so the header hides and the button becomes Close, which routes
				// the next click to the first branch. The optimized panel animates in with a 3000
				// ms flip on the tick image.
				header.setVisibility(View.GONE);
				clearButton.setText("Close");
				lloptimized.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.fadeinbuttons);
				Animation anim1 = AnimationUtils.loadAnimation(this,
						R.anim.abc_slide_in_bottom);
				Animation anim2 = AnimationUtils.loadAnimation(this,
						R.anim.abc_slide_in_top);
				img1.startAnimation(anim);
				img2.startAnimation(anim);
				txt1.startAnimation(anim1);
				txt2.startAnimation(anim2);

				ObjectAnimator anim0 = (ObjectAnimator) AnimatorInflater
						.loadAnimator(mContext, R.anim.flip_animation);
				anim0.setTarget(img2);
				anim0.setDuration(3000);
				anim0.start();

			}
		}
	}

	/**
	 * Cuts everything from the first ':' off the process name to get the package, e.g.
	 * "com.example:remote" becomes "com.example". It asks ActivityManager to kill that package's
	 * background processes, then calls forceStopPackage. Any exception from these calls is logged
	 * to file and swallowed, so the caller goes on to the next entry.
	 */
	public void killBackgroundProcesses(String processName) {
		activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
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
			WriteLogToFile.write_general_default_log("MemoryCleanActivity"+" Exception"+e.getMessage(),mContext);
			e.printStackTrace();
		}
	}

	/**
	 * Hiding plays a fade-out on the bar, then sets it GONE.
	 */
	private void showProgressBar(boolean show) {
		if (show) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.startAnimation(AnimationUtils.loadAnimation(mContext,android.R.anim.fade_out));
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Releases the ad view before the activity goes away.
	 */
	@Override
	public void onDestroy() {
		ad.destroy();
		super.onDestroy();

	}
	
	/**
	 * Back opens MainActivity and finishes, instead of only leaving this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent it = new Intent(MemoryCleanActivity.this,MainActivity.class);
		startActivity(it);
		finish();	
	}

	

}
