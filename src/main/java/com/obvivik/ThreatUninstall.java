/*
 * Shows the apps from GetandSet.getAppInfo() as found malware and offers to clear them all or
 * close. The clear button shows a toast, starts MainActivity and finishes, then walks the list:
 * each package still installed has its APK path looked up, which leads either to a system
 * uninstall request or to deleting the file. Close returns to MainActivity, and onPause finishes
 * the activity, so it is not kept once something else comes to the front.
 */
package com.obvivik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.AppProcessInfo;
import com.bean.GetandSet;
import com.syviNia.eScanLite.MainActivity;
import com.syviNia.eScanLite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThreatUninstall extends Activity {
	
	List<ApplicationInfo> appinfo;


	TextView degree;
	private Toolbar toolbar;
	private ImageView statusBar;
	TextView toolbar_title;
	private int primaryColor;
	SharedPreferences prefs;
	List<AppProcessInfo> mAppProcessInfos = new ArrayList<AppProcessInfo>();
	List<AppProcessInfo> mAppProcessInfosApp = new ArrayList<AppProcessInfo>();
	static List<AppProcessInfo> tempApp = new ArrayList<AppProcessInfo>();
	UninstallAdapter mUninstallAdapter;
	Context mContext;
	ListView mListView;
	Button clearButton, closeButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threat_uninstall);
		
        Resources.Theme theme = getTheme();
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, the theme's colorPrimary resolves to a concrete colour, which
        // data holds afterwards.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
		mContext = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        primaryColor = typedValue.data;
		statusBar = (ImageView) findViewById(R.id.statusBar);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar_title = (TextView) findViewById(R.id.toolbar_title_center);

		toolbar.setBackgroundColor(getResources().getColor(R.color.red_light));
		toolbar_title.setVisibility(View.VISIBLE);
		toolbar_title.setText("Malware Found ");
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));

		// On KitKat the strip is the theme's primary colour, darkened.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
			statusBar.setImageDrawable(new ColorDrawable(CommonGlobalVariables
					.darkenColor(primaryColor)));
		else
			statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.red_light)));
		mListView = (ListView) findViewById(R.id.listview);
		clearButton = (Button) findViewById(R.id.clear_button);
		closeButton = (Button) findViewById(R.id.close_button);
		// The adapter is given this same list, so the clear loop walks exactly the entries shown.
		appinfo = GetandSet.getAppInfo();
		mUninstallAdapter = new UninstallAdapter(mContext, appinfo);
		mListView.setAdapter(mUninstallAdapter);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toastMsg();
                // finish() does not stop the rest of onClick, so the loop below still runs after
                // MainActivity has been started.
                closeActivity();
                for(int i =0 ; i<appinfo.size();i++) {
                    ApplicationInfo tempappinfo = appinfo.get(i);
                    ApplicationInfo app = null;
                    try {
                        // Flags 0 asks only for basic info; NameNotFoundException means the
                        // package is no longer installed, which leaves app null so the entry is
                        // skipped.
                        app = mContext.getPackageManager().getApplicationInfo(tempappinfo.packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (app == null) {
                        continue;
                    }
                    // publicSourceDir is the installed APK's path, the value that isApp compares
                    // against.
                    String filePath = app.publicSourceDir;
                    Log.v("public Source Directory",filePath);
                    // installed apps go through the system uninstaller, plain files are deleted directly
                    if (isApp(mContext, filePath)) {
                        PackageManager pkgmanager = mContext.getPackageManager();
                        // Reads the package name from the APK itself to build the "package:" URI
                        // for ACTION_DELETE.
                        PackageInfo pk = pkgmanager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.parse("package:" + pk.packageName));
                        // Each installed entry gets its own uninstall request, every one using
                        // requestCode 1.
                        startActivityForResult(intent, requestCode);
                    } else {
                        File file = new File(filePath);
                        if (file.delete()) {
                        } else {
                        }
                    }

                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
	}

    /**
     * True when path matches the publicSourceDir of an installed app; logs every directory it
     * checks and walks the full installed list each call.
     */
    public static boolean isApp(Context context, String path) {
        PackageManager pkgmanager=context.getPackageManager();
        List<ApplicationInfo> applist = pkgmanager.getInstalledApplications(PackageManager.GET_ACTIVITIES);
        for (ApplicationInfo appinfo:applist) {
            Log.v("Inside Directory ",appinfo.publicSourceDir);
            if(appinfo.publicSourceDir.equals(path)){
                return true;
            }

        }

        return false;
    }

    /**
     * Passed to every uninstall request and compared again in onActivityResult.
     */
    private int requestCode = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on every pause, for example when the uninstaller or MainActivity comes to the front, so
     * this screen never stays in the back stack.
     */
    @Override
    protected void onPause() {
        finish();
        super.onPause();
    }

    /**
     * Starts MainActivity first and then finishes this activity, so the user lands on the main
     * screen instead of whatever was below.
     */
    public void closeActivity() {
        Intent intent = new Intent(ThreatUninstall.this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the application context, so the toast can stay up after this activity finishes.
     */
    public void toastMsg() {
        Toast.makeText(getApplicationContext(),"Please Uninstall Virus", Toast.LENGTH_LONG).show();
    }
}
