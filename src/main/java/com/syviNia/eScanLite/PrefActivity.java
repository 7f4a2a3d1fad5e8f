/*
 * Shows the preference screen from R.xml.preferences and makes its "export_log" entry export a
 * debug archive. A click resolves a storage folder with getDirectoryPath, makes sure the
 * escan_mobile and DebugAd folders exist, zips escan_mobile into DebugAd.zip, and sends that file
 * with ACTION_SEND. It sends the file straight to an installed app whose package ends in ".gm" or
 * whose activity name contains "gmail", with a subject and body, and falls back to a share chooser
 * otherwise. getGmail supplies the account name read before sharing.
 */
package com.syviNia.eScanLite;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import com.android.settings.applications.WriteLogToFile;

import java.io.File;
import java.util.List;

public class PrefActivity extends PreferenceFragment
{
	/**
	 * Filled on each export_log click from getDirectoryPath.
	 */
	String	sharePath;

	/**
	 * On KitKat and later this returns the parent of the app's external files folder, creating it
	 * if missing; on older versions it returns the external storage root. The result is also kept
	 * in the static path field.
	 */
	@SuppressLint("NewApi")
	public static String getDirectoryPath(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			path = context.getExternalFilesDir(null).getParent();
			File dir_new = new File(path);
			if (!(dir_new.exists()))
			{
				dir_new.mkdirs();
			}
		}
		else
		{
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return path;
	}

	/**
	 * Overwritten by every getDirectoryPath call, so it holds the last resolved folder.
	 */
	static String	path;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// If the preferences XML has no "export_log" key, findPreference returns null and the next
		// line throws.
		Preference checkexport = findPreference("export_log");
		checkexport.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{

			@Override
			public boolean onPreferenceClick(Preference arg0)
			{
				sharePath = getDirectoryPath(getActivity());
				// getGmail starts from a new String and never returns null, so trim cannot throw
				// here.
				String email = getGmail().trim();
				String zipDirectory = null;
				// mkdir creates only the last level, so sharePath must already exist; on KitKat
				// and later getDirectoryPath has just made it.
				File dir = new File(sharePath + "/escan_mobile");
				if (!(dir.exists()))
				{
					dir.mkdir();
				}
				boolean fileZipSuccess;
				File dir1 = new File (sharePath + "/DebugAd");
				if (!(dir1.exists()))
				{
					dir1.mkdir();
				}

				try
				{
					ZipFile zipfile = new ZipFile();
					// Zips the escan_mobile folder into a sibling file named after DebugAd, e.g.
					// sharePath "/x" gives "/x/DebugAd.zip"; the DebugAd folder itself only names
					// the archive.
					fileZipSuccess = zipfile.zipFileAtPath(dir.toString(),
							dir1.toString() + ".zip", getActivity());
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					if (fileZipSuccess == true)
					{
						zipDirectory = dir1.toString() + ".zip";
						if (email == null)
						{

							emailIntent.setType("*/*");
							emailIntent
									.putExtra(
											Intent.EXTRA_STREAM,
											Uri.fromFile(new File(zipDirectory)));
							startActivity(Intent.createChooser(emailIntent,
									"Share File using"));
						}

						else

						{

							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("*/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri
									.fromFile(new File(zipDirectory)));
							final PackageManager pm = getActivity()
									.getPackageManager();
							final List<ResolveInfo> matches = pm
									.queryIntentActivities(shareIntent, 0);
							// Prefer the Gmail app when it is installed
							ResolveInfo best = null;
							// Every match overwrites best, so when several apps match, the last
							// one in the list is used.
							for (final ResolveInfo info : matches)
								if (info.activityInfo.packageName
										.endsWith(".gm")
										|| info.activityInfo.name
												.toLowerCase().contains("gmail"))
									best = info;
							if (best != null)
							{
								// An explicit class skips the chooser, and only this path adds a
								// subject and body text.
								shareIntent.setClassName(
										best.activityInfo.packageName,
										best.activityInfo.name);
								shareIntent.putExtra(Intent.EXTRA_SUBJECT,
										"eScan Android Debug File");
								shareIntent.putExtra(Intent.EXTRA_TEXT,
										"Hi, Please find attachment");
								startActivity(shareIntent);
							}

							else
							{

								startActivity(Intent
										.createChooser(shareIntent,
												"Share File using"));
							}

						}
					}
					else
					{
						Toast.makeText(getActivity(),
								"Zip file not generated Successfully",
								Toast.LENGTH_LONG).show();
					}

				}
				catch (Exception e)
				{
					WriteLogToFile
							.write_general_default_log("PrefActivity export log Exception :"
									+ e.getMessage(),getActivity());
					e.printStackTrace();
				}

				// Returning false leaves the click unconsumed, so the preference's default click
				// handling still runs.
				return false;
			}
		});
	}

	public String getGmail()
	{
		String possibleEmail = new String();
		try
		{

			// Only accounts of type "com.google" are read, and the loop keeps the last one, so
			// with several accounts the final name wins. With none, the empty string is returned.
			Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");
			for (Account account : accounts)
			{
				possibleEmail = account.name;
			}

		}

		catch (Exception ex)
		{
			// If reading accounts fails, the error is logged and whatever name was found so far is
			// returned.
			WriteLogToFile
					.write_general_default_log("PrefActivity export log mail Exception :"+ex.getMessage(),getActivity());
			Log.i("Exception", "Exception:" + ex);
		}
		return possibleEmail;

	}
}
