/*
 * Lists the entries of the static tempApp list in a ListView through an UninstallAdapter. onCreate
 * copies tempApp into the activity's own list before building the adapter, so later additions to
 * tempApp do not reach the list already shown.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.bean.AppProcessInfo;
import com.syviNia.eScanLite.R;

import java.util.ArrayList;
import java.util.List;

public class ThreatUninstall extends Activity {



	List<AppProcessInfo> mAppProcessInfos = new ArrayList<>();
	List<AppProcessInfo> mAppProcessInfosApp = new ArrayList<>();
	/**
	 * Static, so one list is shared by every instance of this class; whatever it holds when
	 * onCreate runs is what gets listed.
	 */
	static List<AppProcessInfo> tempApp = new ArrayList<AppProcessInfo>();
	UninstallAdapter mUninstallAdapter;
	Context mContext;
	ListView mListView;
	Button clearButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threat_uninstall);
		mContext = this;
		mListView = (ListView) findViewById(R.id.listview);
		clearButton = (Button) findViewById(R.id.clear_button);
		// The adapter gets mAppProcessInfosApp, filled from the shared tempApp.
		mAppProcessInfosApp.addAll(tempApp);
		mUninstallAdapter = new UninstallAdapter(mContext, mAppProcessInfosApp);
		mListView.setAdapter(mUninstallAdapter);
	}

}
