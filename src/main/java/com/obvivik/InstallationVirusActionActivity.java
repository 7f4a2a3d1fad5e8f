/*
 * Dialog-style activity that shows a detected threat's name and path, both read from the starting
 * Intent extras, and offers delete or skip. Delete checks whether the path is an installed app's
 * APK: if so it starts the system uninstaller and finishes in onActivityResult; otherwise it
 * deletes the file directly and finishes. isDeleted records the outcome, and skip sets it false.
 */
package com.obvivik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.syviNia.eScanLite.R;

import java.io.File;
import java.util.List;

public class InstallationVirusActionActivity extends Activity{
    protected String filePath;
    protected String threat;

    /**
     * Intent extra keys that the starting code has to fill with the file path and threat name.
     */
    public static final String FILE_PATH = "filePath";
    public static final String THREAT = "threatName";

    Context context;

    public View.OnClickListener help_click = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
		}
	};

	private boolean isDeleted = false;

	public View.OnClickListener virus_skip = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			isDeleted = false;
		    finish();
		}
	};

	private int requestCode = 1;

	/**
	 * True when path equals the publicSourceDir, the base APK path, of an installed application;
	 * every call walks the whole installed list.
	 */
	public static boolean isApp(Context context, String path) {
		 PackageManager pkgmanager=context.getPackageManager();
	        List<ApplicationInfo> applist = pkgmanager.getInstalledApplications(PackageManager.GET_ACTIVITIES);
	        for (ApplicationInfo appinfo:applist) {
	            if(appinfo.publicSourceDir.equals(path)){
	                return true;
	            }
	        }
		return false;
	}

	public View.OnClickListener virus_delete = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// installed apps go through the system uninstaller, plain files are deleted directly
			if(isApp(context,filePath)){
				PackageManager pkgmanager= context.getPackageManager();
				// Parses the APK at filePath to learn its package name, which the ACTION_DELETE
				// intent needs as a "package:" URI.
				PackageInfo pk = pkgmanager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
				Intent intent = new Intent(Intent.ACTION_DELETE);
				intent.setData(Uri.parse("package:" + pk.packageName));
				startActivityForResult(intent, requestCode);
			}else{
				File file = new File(filePath);
				if(file.delete()){
					isDeleted = true;
					finish();
				}else{
					isDeleted = false;
					finish();
				}
			}
		}
	};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The uninstaller's result code is not consulted; the installed list is checked again
        // instead, so isDeleted is true only if the path no longer belongs to an installed app.
        if (requestCode == this.requestCode) {
            if (!isApp(context,filePath)) {
                isDeleted = true;
            } else {
                isDeleted = false;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.virus_action);
		context = this;
		filePath = getIntent().getStringExtra(FILE_PATH);
		threat = getIntent().getStringExtra(THREAT);
		((TextView) findViewById(R.id.virus_name)).setText(threat);
		((TextView) findViewById(R.id.virus_path)).setText(filePath);
		findViewById(R.id.virus_delete).setOnClickListener(virus_delete);
		findViewById(R.id.virus_skip).setOnClickListener(virus_skip);
		// Full width and content height, so the window shows as a strip rather than a full screen.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
