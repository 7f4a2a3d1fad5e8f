/*
 * findJunk rebuilds junkFiles and junkSize from scratch by walking each cache folder recursively,
 * then shows the total. The clean button deletes every listed file and sums the bytes of those
 * actually deleted. It then reports that sum and rescans, so the shown size reflects what is left.
 * Only files are deleted; the emptied folders remain.
 */
package com.tellevan.cache.cleaner.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.settings.applications.WriteLogToFile;
import com.syviNia.eScanLite.MainActivity;
import com.syviNia.eScanLite.R;
import com.util.StorageUtil;
import com.util.T;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Junk clean: finds the cache files the app can reach (its own cache folder and, on external
 * storage, each installed app's Android/data/<package>/cache), shows their size and deletes them.
 */
public class CleanerActivity extends Activity {

	private final List<File> junkFiles = new ArrayList<File>();
	private long junkSize;
	private TextView junkSizeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleaner);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(getResources().getColor(R.color.theamescan));
		((ImageView) findViewById(R.id.statusBar)).setImageDrawable(
				new ColorDrawable(getResources().getColor(R.color.theamescan)));
		TextView title = (TextView) findViewById(R.id.toolbar_title_center);
		title.setVisibility(View.VISIBLE);
		title.setText("Junk Clean");
		junkSizeText = (TextView) findViewById(R.id.junk_size);
		findViewById(R.id.clean_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WriteLogToFile.write_general_default_log("Junk clean Click", CleanerActivity.this);
				// freed counts only successful deletes. Each length is read before deleting,
				// because a deleted file reports 0.
				long freed = 0;
				for (File file : junkFiles) {
					long length = file.length();
					if (file.delete()) {
						freed += length;
					}
				}
				T.showLong(CleanerActivity.this, "Total " + StorageUtil.convertStorage(freed) + " Junk Clean");
				findJunk();
			}
		});
		findJunk();
	}

	private void findJunk() {
		// Clearing first keeps a rescan from counting files twice.
		junkFiles.clear();
		junkSize = 0;
		collect(getCacheDir());
		File androidData = new File(Environment.getExternalStorageDirectory(), "Android/data");
		// Every installed package is tried, whether or not its cache folder exists. collect skips
		// any path whose listFiles gives null.
		for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
			collect(new File(androidData, app.packageName + "/cache"));
		}
		junkSizeText.setText(StorageUtil.convertStorage(junkSize));
	}

	private void collect(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collect(file);
			} else {
				junkFiles.add(file);
				junkSize += file.length();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Opens a new MainActivity rather than returning to whatever screen lies below, then
		// closes this one.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
