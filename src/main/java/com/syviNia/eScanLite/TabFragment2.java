/*
 * Builds the settings tab: it inflates the preference layout, restores three checkboxes from the
 * default shared preferences, and wires each toggle to save its key and then start or stop a
 * feature. The notification toggle drives the static showNotification and HideNotification pair,
 * which share notification id 100. The overlay toggle starts ChatHeadService or opens the
 * overlay-permission screen, whose result comes back through onActivityResult. Export zips the log
 * folder under getDirectoryPath and shares it, preferring a Gmail activity. The static ctx and
 * ll_tab2 are set only in onCreateView, so the static visibility helpers and every listener depend
 * on it having run first.
 */
package com.syviNia.eScanLite;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings.applications.WriteLogToFile;
import com.tellevan.cache.cleaner.activity.CleanerActivity;
import com.overlay.ChatHeadService;
import com.util.About;
import com.util.Utils;

import java.io.File;
import java.util.List;

public class TabFragment2 extends Fragment {

    private static final String APP_PNAME = "com.syviNia.eScanLite";
    LinearLayout dbupdate, llupdate,llexport_log;

    /**
     * Holds the directory last computed by getDirectoryPath; being static, it is shared by every
     * instance.
     */
    static String path;
    String sharePath;
    /**
     * ctx is the activity from the most recent onCreateView and is used by the listeners, the
     * permission dialog and requestPermission.
     */
    static Context x, ctx;
    TextView txt_about, txt_rate, txt_overlay, txt_show_notification, txt_log_settings, txt_export_log, txt_sublog, txt_general, txt_db_update, txt_write_log, txt_real_time_p;
    /**
     * Static so the static visibility helpers can reach the layout; it stays null until
     * onCreateView assigns it.
     */
    static LinearLayout ll_tab2;
    CheckBox overlay, notification, protection, log_write;
    /**
     * Sent with the overlay settings request and matched again in onActivityResult to tell that
     * result apart.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE_CHATHEAD = 1234;
    Intent intent;
    SharedPreferences prefs;
    /**
     * flag1 to flag3 hold the overlay, notification and protection preferences as read in
     * onCreateView.
     */
    static boolean flag1, flag2, flag3, flag4;
    /**
     * Keeps the notification most recently built by showNotification.
     */
    static Notification foregroundNote;
    public static final int HELLO_ID = 1;

    /**
     * Throws if called before onCreateView has assigned ll_tab2.
     */
    public static void setVisibilityll() {
        ll_tab2.setVisibility(View.VISIBLE);
    }

    public static void setVisibilityll_gone() {
        ll_tab2.setVisibility(View.GONE);
    }

    /**
     * Returns the base folder for log export and stores it in the static path. From KitKat on it
     * is the parent of the app's external files dir, created if missing; for example,
     * .../Android/data/<package>/files yields .../Android/data/<package>. Older versions use the
     * external storage root.
     */
    public static String getDirectoryPath(Context context2) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            path = context2.getExternalFilesDir(null).getParent();

            if (new File(path).exists() == true) {
            } else {
                new File(path).mkdirs();
            }

        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return path;
    }

    public static void showNotification(Context ctx) {

        // The custom layout supplies three buttons, and each gets its own launch intent below.
        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.operation);

        Notification.Builder mNotifyBuilder = new Notification.Builder(ctx);

        foregroundNote = mNotifyBuilder.setContent(remoteViews).setSmallIcon(R.drawable.escan_logo).build();

        // FLAG_NO_CLEAR keeps the notification through a clear-all, so only the cancel in
        // HideNotification removes it.
        foregroundNote.flags |= Notification.FLAG_NO_CLEAR;

        Intent resultIntent = new Intent(ctx, MainActivity.class);
        resultIntent.putExtra("perfect", true);
        Intent resultIntent2 = new Intent(ctx, CleanerActivity.class);
        Intent resultIntent3 = new Intent(ctx, MainActivityFragment.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);

        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addParentStack(CleanerActivity.class);
        stackBuilder.addParentStack(MainActivityFragment.class);

        // Each getPendingIntent call captures every intent added so far. Button1 opens
        // MainActivity with the "perfect" extra, button2 opens CleanerActivity above it, and
        // button3 puts MainActivityFragment on top of both.
        stackBuilder.addNextIntent(resultIntent);

        // Each button gets its own request code (0, 1, 2), so each PendingIntent is registered
        // separately.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.button1, resultPendingIntent);

        stackBuilder.addNextIntent(resultIntent2);

        PendingIntent resultPendingIntent2 = stackBuilder.getPendingIntent(1,
                PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.button2, resultPendingIntent2);


        stackBuilder.addNextIntent(resultIntent3);

        PendingIntent resultPendingIntent3 = stackBuilder.getPendingIntent(2,
                PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.button3, resultPendingIntent3);

        NotificationManager mNotificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 100 must match the id that HideNotification cancels.
        mNotificationManager.notify(100, foregroundNote);

    }

    public static void HideNotification(Context ctx) {

        NotificationManager notificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view and listener below comes from this inflated layout, and the method returns it
        // at the end.
        View view = inflater.inflate(R.layout.preference_xml, container, false);

        ctx = getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        dbupdate = (LinearLayout) view.findViewById(R.id.update_layout);

        llupdate = (LinearLayout) view.findViewById(R.id.lldbupdate);
        llexport_log = (LinearLayout) view.findViewById(R.id.llexport_log);

        txt_about = (TextView) view.findViewById(R.id.txt_about);
        txt_rate = (TextView) view.findViewById(R.id.txt_rate);
        txt_overlay = (TextView) view.findViewById(R.id.txt_overlay);
        txt_show_notification = (TextView) view.findViewById(R.id.txt_show_notification);
        txt_real_time_p = (TextView) view.findViewById(R.id.txt_real_time_p);

        txt_log_settings = (TextView) view.findViewById(R.id.txt_log_settings);
        txt_export_log = (TextView) view.findViewById(R.id.txt_export_log);
        txt_sublog = (TextView) view.findViewById(R.id.txt_sublog);
        txt_general = (TextView) view.findViewById(R.id.txt_general);

        txt_db_update = (TextView) view.findViewById(R.id.txt_db_update);

        // The font is read from the app's assets, so the file must be present there or
        // createFromAsset fails.
        Typeface custom_font1 = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Regular.ttf");

        txt_about.setTypeface(custom_font1);
        txt_rate.setTypeface(custom_font1);
        txt_overlay.setTypeface(custom_font1);
        txt_show_notification.setTypeface(custom_font1);
        txt_real_time_p.setTypeface(custom_font1);

        txt_log_settings.setTypeface(custom_font1);
        txt_export_log.setTypeface(custom_font1);
        txt_sublog.setTypeface(custom_font1);
        txt_general.setTypeface(custom_font1);

        txt_db_update.setTypeface(custom_font1);

        txt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + APP_PNAME));

                startActivity(rateIntent);

            }
        });

        // The database-update row opens the same store listing as the rate link.
        dbupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + APP_PNAME));

                startActivity(rateIntent);

            }
        });

        txt_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                intent = new Intent(ctx, About.class);
                ctx.startActivity(intent);
            }
        });

        overlay = (CheckBox) view.findViewById(R.id.overlay);
        notification = (CheckBox) view.findViewById(R.id.notification);
        protection = (CheckBox) view.findViewById(R.id.protection);

        ll_tab2 = (LinearLayout) view.findViewById(R.id.ll_tab2);

        // Each checkbox is set before its listener is attached, so restoring saved state does not
        // rewrite prefs, post the notification or start the service.
        flag1 = prefs.getBoolean("is_overlay", false);
        overlay.setChecked(flag1);

        flag2 = prefs.getBoolean("is_notification", false);
        notification.setChecked(flag2);

        flag3 = prefs.getBoolean("is_protection", false);
        protection.setChecked(flag3);

        protection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // commit writes synchronously, so the new value is stored before the handler
                // returns.
                SharedPreferences.Editor editor1 = prefs.edit();

                if (isChecked) {
                    if (editor1 != null) {
                        editor1.putBoolean("is_protection", true);
                        editor1.commit();
                    }
                } else {
                    if (editor1 != null) {
                        editor1.putBoolean("is_protection", false);
                        editor1.commit();
                    }

                }
            }
        });

        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor1 = prefs.edit();

                if (isChecked) {
                    if (editor1 != null) {
                        editor1.putBoolean("is_notification", true);
                        editor1.commit();
                    }

                    // The notification follows the saved state: it is posted when checked and
                    // cancelled when unchecked.
                    showNotification(ctx);
                } else {
                    if (editor1 != null) {
                        editor1.putBoolean("is_notification", false);
                        editor1.commit();
                    }

                    HideNotification(ctx);
                }
            }
        });

        overlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences.Editor editor1 = prefs.edit();

                if (isChecked) {
                    if (editor1 != null) {
                        // The preference becomes true before permission is known. If the user then
                        // refuses, only the dialog loop in onActivityResult follows.
                        editor1.putBoolean("is_overlay", true);
                        editor1.commit();
                    }

                    // When drawing overlays is already allowed the service starts at once;
                    // otherwise the system settings screen opens and the start waits for
                    // onActivityResult.
                    if (Utils.canDrawOverlays(ctx)) {
                        ctx.startService(new Intent(ctx, ChatHeadService.class));
                    } else {
                        requestPermission(OVERLAY_PERMISSION_REQ_CODE_CHATHEAD);
                    }

                } else {
                    if (editor1 != null) {
                        editor1.putBoolean("is_overlay", false);
                        editor1.commit();
                    }

                    ctx.stopService(new Intent(ctx, ChatHeadService.class));

                }

            }
        });

        llexport_log.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Recomputed on every click from the current activity.
                sharePath = getDirectoryPath(getActivity());

                // getGmail returns an empty string rather than null when it finds no Google
                // account.
                String email = getGmail().trim();

                // The log folder escan_lite is created if missing so the zip step has a source
                // directory.
                File f = new File(sharePath + "/escan_lite");

                if (!f.exists()) {
                    f.mkdir();

                }

                // The DebugAdLite directory is created, but the archive is written beside it as
                // DebugAdLite.zip, for example <sharePath>/DebugAdLite.zip.
                File zipname = new File(sharePath + "/DebugAdLite");
                if (!zipname.exists()) {
                    zipname.mkdir();

                }

                try {

                    ZipFile zipper = new ZipFile();
                    // The boolean from zipFileAtPath decides whether the archive is shared or the
                    // "Zip file not generated" toast is shown.
                    boolean result = zipper.zipFileAtPath(f.toString(), zipname.toString() + ".zip", ctx);

                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                    if (result == true) {

                        String zname1 = zipname.toString() + ".zip";

                        if (email == null) {
                            emailIntent.setType("*/*");
                            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(zname1)));
                            startActivity(Intent.createChooser(emailIntent, "Share File using"));

                        } else {

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("*/*");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(zname1)));

                            // Prefer the Gmail app when it is installed
                            final PackageManager pm = getActivity().getPackageManager();
                            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
                            ResolveInfo best = null;
                            // The loop does not stop at the first hit. When several activities
                            // match (package ending in ".gm" or class name containing "gmail"),
                            // the last one in query order wins.
                            for (final ResolveInfo info1 : matches)
                                if (info1.activityInfo.packageName.endsWith(".gm") ||
                                        info1.activityInfo.name.toLowerCase().contains("gmail")) best = info1;
                            // With a match, the explicit class name sends the file straight to
                            // that activity with a subject and body. Otherwise a chooser opens
                            // with only the attachment.
                            if (best != null) {
                                intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                                intent.putExtra(Intent.EXTRA_SUBJECT, "eScan Lite Android Debug File");
                                intent.putExtra(Intent.EXTRA_TEXT, "Hi, Please find attachment");
                                getActivity().startActivity(intent);
                            } else {
                                startActivity(Intent.createChooser(intent, "Share File using"));
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "Zip file not generated", Toast.LENGTH_LONG).show();

                    }

                } catch (Exception e) {
                    // Any exception from zipping or launching is written to the general log, and
                    // the click handler then returns without a message to the user.
                    WriteLogToFile.write_general_default_log("Zip file Mail Exception: " + e.getMessage(),
                            getActivity());
                    e.printStackTrace();
                }

            }
        });


        return view;

    }

    /**
     * Asks AccountManager for accounts of type com.google. Each pass overwrites possibleEmail, so
     * the last account's name is returned. With no accounts it returns the initial empty string,
     * and if an exception is thrown it is logged and the value reached so far is returned.
     */
    public String getGmail() {

        String possibleEmail = new String();

        try {
            Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");

            for (Account account : accounts) {

                possibleEmail = account.name;

            }
        } catch (Exception e) {
            WriteLogToFile.write_general_default_log("gmail Exception: " + e.getMessage(),
                    getActivity());
            Log.i("Exception", "Exception:" + e);
        }

        return possibleEmail;
    }

    /**
     * Only the overlay request is handled. resultCode is ignored and the permission is checked
     * again directly, so the service starts only once drawing overlays is actually allowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OVERLAY_PERMISSION_REQ_CODE_CHATHEAD) {
            if (!Utils.canDrawOverlays(ctx)) {
                needPermissionDialog(requestCode);
            } else {
                ctx.startService(new Intent(ctx, ChatHeadService.class));
            }
        }
    }

    /**
     * OK reopens the settings screen with the same request code, so the prompt repeats until
     * permission is granted or Cancel is pressed. setCancelable(false) stops back or an outside
     * tap from closing it without a choice.
     */
    private void needPermissionDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage("You need to allow permission");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(requestCode);
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The package: URI opens this app's own overlay-permission page. Starting it from the fragment
     * sends the result back to this fragment's onActivityResult with the same requestCode.
     */
    private void requestPermission(int requestCode) {

        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + ctx.getPackageName()));
        startActivityForResult(intent, requestCode);

    }

}
