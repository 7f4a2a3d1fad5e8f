/*
 * Runs an on-screen scan whose work is done by ScanService, and mirrors its progress in the views
 * and in an ongoing notification. onCreate builds the views, registers mReceiverScan for
 * COM_SCAN_RECEIVER broadcasts and posts the notification. onResume starts and binds the service
 * while a scan is still running. The receiver reads each broadcast's extras and either updates
 * counters and the app icon, marks threats, or, on "Close", swaps to the result panel. The
 * button's text is shared state: the receiver sets it, and both the click handler and onResume
 * branch on it. Stopping goes through a confirmation dialog that sends MSG_ABORT now, or defers it
 * through mAbortPending until the service connects.
 */
package com.syviNia.eScanLite;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skyfishjy.library.RippleBackground;
import com.android.settings.applications.WriteLogToFile;
import com.obvivik.ScanService;
import com.obvivik.ThreatUninstall;
import com.bean.GetandSet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.util.Tablet;

public class MainActivityFragment extends AppCompatActivity {

    RippleBackground rback;
    TextView idPercent, txttotalcount_valu, txtpackage_name,txt_scandone_value,txt_threat_count;
    static public int percentage;
    private boolean mIsBound = false;
    /** "yes" to stop came before the service's connection: onServiceConnected sends the abort. */
    private boolean mAbortPending = false;
    Notification foregroundNote;
    /**
     * Holds the "some_msg" extra of the last broadcast. The receiver treats it as "Close",
     * "Uptodate", "infected" or a whole-number percentage string.
     */
    String msg_for_me = null;
    private ImageView statusBar;
    public static final String COM_SCAN_RECEIVER = "com.scan.receiver";
    /** Signature-level, so only this app can send the scan's progress to its receiver. */
    public static final String SCAN_PERMISSION = "com.syviNia.eScanLite.permission.SCAN_PROGRESS";
    /**
     * Static, so the value outlives one activity instance; onCreate resets both strings to "". It
     * is set to scan_done when the user confirms the stop.
     */
    static String tempscan_done = "";
    /**
     * Static; overwritten by every broadcast's "scan_done" extra and shown as-is while the scan
     * runs.
     */
    static String scan_done = "";
    public static final String IS_FINISHED = "isFinished";
    public static final String TOTAL_SCANNED = "totalScanned";
    public static final String TOTAL_DELETED = "totalDeleted";
    public static final String TIMER_COUNT = "timerCount";
    public static final String TOTAL_INFECTED = "totalInfected";
    public static final String TOTAL_SKIPPED = "totalSkipped";
    ApplicationInfo appinfo;
    /**
     * Id of the managed abort dialog. showDialog builds it through onCreateDialog, and the "Close"
     * broadcast dismisses it.
     */
    private static final int DIALOG_CANCELLING_SCAN = 1;
    /**
     * Assigned only in onCreateDialog. A non-null value means the abort dialog exists, so the
     * receiver may dismiss it.
     */
    private AlertDialog abortdialog;
    private int primaryColor;
    /**
     * Static params shared with btn_stopScan. The ad callbacks change only their margins,
     * depending on whether an ad is shown.
     */
    static LinearLayout.LayoutParams params;
    AdView ad;
    RelativeLayout lloptimized, llScan;
    ImageView imgroundScan, img1, img2;
    TextView txt1, txt2;
    protected Messenger mService;
    PackageInfo info;
    Animation fadein, fadeout;
    ImageView scanImage;
    int dpAsPixels; // for ad view
    int dpAsPixels2; // for ad view
    int dpAsPixels3; // for ad view
    Button btn_stopScan;
    TextView toolbar_title;
    Context ctx;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Notification id used for every notify and cancel of the scan notification.
     */
    int id = 1;
    private Toolbar toolbar;
    /**
     * Copied straight from broadcast extras and shown as text without parsing. A missing extra
     * makes them null.
     */
    String total_pkg = "", total_infacted = "0";
    SharedPreferences prefs;

    /**
     * Converts to HSV and scales only the value (brightness) by 0.8, keeping hue and saturation.
     * For example, a value of 1.0 becomes 0.8. Used to tint the status bar strip on KitKat.
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f; // value component
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
        setContentView(R.layout.activity_scan);
        Resources.Theme theme = getTheme();
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's colorPrimary so that darkenColor has a base colour. typedValue.data
        // is read into primaryColor below.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        ctx = this;
        IntentFilter intentFilter1 = new IntentFilter(COM_SCAN_RECEIVER);
        // Only senders holding SCAN_PERMISSION can reach this receiver. It runs on the main
        // thread, so no broadcast can touch the views before onCreate finishes finding them below.
        // It is unregistered in onDestroy.
        registerReceiver(mReceiverScan, intentFilter1, SCAN_PERMISSION, null);
        primaryColor = typedValue.data;
        statusBar = (ImageView) findViewById(R.id.statusBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title_center);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theamescan));
        toolbar_title.setVisibility(View.VISIBLE);
        toolbar_title.setText("Antivirus");
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // Only on KitKat exactly is the strip drawn as the darkened theme colour. Every other
        // version uses the plain scan colour.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            statusBar.setImageDrawable(new ColorDrawable(darkenColor(primaryColor)));
        } else {
            statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.theamescan)));
        }
        // These strings are static, so a new scan must clear values left by an earlier instance.
        tempscan_done = "";
        scan_done = "";
        imgroundScan = (ImageView) findViewById(R.id.prgScanRound);
        lloptimized = (RelativeLayout) findViewById(R.id.optimize_image);
        llScan = (RelativeLayout) findViewById(R.id.llScan);
        img1 = (ImageView) findViewById(R.id.img_scan_view);
        img2 = (ImageView) findViewById(R.id.img_tick);
        txt1 = (TextView) findViewById(R.id.textOptimal);
        txt2 = (TextView) findViewById(R.id.textBoost);
        btn_stopScan = (Button) findViewById(R.id.btn_stopScan);
        Animation animAccelerateDecelerate = AnimationUtils.loadAnimation(this, R.anim.rotate_spinner);
        imgroundScan.startAnimation(animAccelerateDecelerate);
        idPercent = (TextView) findViewById(R.id.txtpercent);
        txttotalcount_valu = (TextView) findViewById(R.id.txttotalApp_value);
        txt_scandone_value = (TextView) findViewById(R.id.txt_scan_done_value);
        txt_threat_count = (TextView) findViewById(R.id.txt_threat_count);
        txtpackage_name = (TextView) findViewById(R.id.timertext);
        scanImage = (ImageView) findViewById(R.id.scan_img);
        fadein = AnimationUtils.loadAnimation(ctx, R.anim.fadeinbuttons);
        fadeout = AnimationUtils.loadAnimation(ctx, R.anim.fadeoutbuttons);
        rback = (RippleBackground) findViewById(R.id.content);
        rback.startRippleAnimation();
        float scale = this.getResources().getDisplayMetrics().density;
        // Converts dp to px, rounding to the nearest pixel. At density 2.0, 30 dp gives (int)(60 +
        // 0.5) = 60 px.
        dpAsPixels = (int) (30 * scale + 0.5f);
        dpAsPixels2 = (int) (20 * scale + 0.5f);
        dpAsPixels3 = (int) (10 * scale + 0.5f);
        // ongoing scan notification
        Intent resultIntent = new Intent(this, MainActivityFragment.class);
        // With ACTION_MAIN and CATEGORY_LAUNCHER set, tapping the notification targets this
        // activity the way a launcher would. FLAG_UPDATE_CURRENT makes the PendingIntent replace
        // the extras of an existing one.
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mNotifyManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setContentTitle("Scanning")
                .setContentText("Scanning in progress")
                .setSmallIcon(R.drawable.escan_logo)
                .setColor(getResources().getColor(R.color.theamescan));
        // Issue the initial notification with zero progress
        // Sets the progress indicator to a max value, the
        // current completion percentage, and "determinate"
        // state
        mBuilder.setProgress(100, 0, false);
        // Posts the notification at 0 of 100. The receiver updates it, and it is cancelled on
        // "Close", in onCreateDialog and in onDestroy.
        mNotifyManager.notify(id, mBuilder.build());
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // When the "is_notification" preference is on, TabFragment2's notification is hidden
        // during the scan. Every exit path (button, back, onDestroy) shows it again.
        if (prefs.getBoolean("is_notification", false)){
            TabFragment2.HideNotification(ctx);
        }
        // Acts on the button's current text, which the receiver sets to "View and Uninstall
        // Threat(s)" or "Close" when the scan ends. Any text that is neither a stop nor a threat
        // label returns to MainActivity.
        btn_stopScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String btn_text = btn_stopScan.getText().toString();
                    if (btn_text.contains("Stop Scan")) {
                        WriteLogToFile.write_general_default_log("Stop Scan Click",ctx);
                        alertDailog(ctx, getString(R.string.stop_scan_title), getString(R.string.stop_scan_message));
                    }
                    else if (btn_text.contains("View and Uninstall Threat(s)")) {
                        startActivity(new Intent(ctx,ThreatUninstall.class));
                        finish();
                        if (prefs.getBoolean("is_notification", false)){
                            TabFragment2.showNotification(ctx);
                        }
                    }else {
                        startActivity(new Intent(ctx,MainActivity.class));
                        finish();
                        if (prefs.getBoolean("is_notification", false)){
                            TabFragment2.showNotification(ctx);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The ad sits above the stop button. A loaded ad gives the button a 10 dp top margin, and
        // a failed load gives it 30 dp to take up the freed space. The side margins stay at 20 dp
        // either way.
        View include = findViewById(R.id.scan_ad);
        ad = AdGoogle.getAdView(include);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    ad.setVisibility(View.VISIBLE);
                    params.setMargins(dpAsPixels2, dpAsPixels3, dpAsPixels2, 0);
                    btn_stopScan.setLayoutParams(params);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                try {
                    ad.setVisibility(View.GONE);
                    params.setMargins(dpAsPixels2, dpAsPixels, dpAsPixels2, 0);
                    btn_stopScan.setLayoutParams(params);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, bracketing the
        // activity's visible time.
        ad.pause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // lloptimized becomes visible only after the "Close" broadcast. Back after completion
        // therefore leaves for MainActivity, while back during a scan asks for confirmation to
        // stop.
        if (lloptimized.getVisibility() == View.VISIBLE) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            if (prefs.getBoolean("is_notification", false)){
                TabFragment2.showNotification(ctx);
            }
        } else {
            try {
                alertDailog(ctx, getString(R.string.stop_scan_title), getString(R.string.stop_scan_message));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads five string extras, each in its own try. It then branches on msg_for_me: "Close" ends
     * the scan, "Uptodate" is ignored, "infected" shows the threat count, and anything else is
     * parsed as a percentage.
     */
    BroadcastReceiver mReceiverScan = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = "";
            try {
                msg_for_me = intent.getStringExtra("some_msg");
            } catch (Exception e) {
                WriteLogToFile.write_general_default_log("MainActivityFragment Exception" + e.getMessage(), ctx);
                e.printStackTrace();
            }
            try {
                total_infacted = intent.getStringExtra("infected");

            } catch (Exception e) {
                WriteLogToFile.write_general_default_log("MainActivityFragment Exception" + e.getMessage(), ctx);
                e.printStackTrace();
            }
            try {
                message = intent.getStringExtra("message");
            } catch (Exception e) {
                WriteLogToFile.write_general_default_log("MainActivityFragment Exception" + e.getMessage(), ctx);
                e.printStackTrace();
            }
            try {
                total_pkg = intent.getStringExtra("total_pkg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                scan_done = intent.getStringExtra("scan_done");
            } catch (Exception e) {
                WriteLogToFile.write_general_default_log("MainActivityFragment Exception" + e.getMessage(), ctx);
                e.printStackTrace();
            }
            if (msg_for_me.equalsIgnoreCase("Close")) {
                try {
                    mNotifyManager.cancel(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.v("Close", "Close");
                idPercent.setText("");
                // Adds one to the displayed done count, for example "41" becomes "42". This
                // requires the view to hold a plain integer, which the progress branch copies from
                // the "scan_done" extra.
                int scanned = Integer.parseInt(String.valueOf(txt_scandone_value.getText()));
                scanned++;
                txt_scandone_value.setText(scanned + "");
                if (!Tablet.isTablet(ctx)) {
                    txtpackage_name.setText(getString(R.string.scan_completed));
                }
                // A non-empty GetandSet.getAppInfo() list picks the threat label. That text later
                // routes the click to ThreatUninstall and stops onResume from restarting the
                // service.
                if (GetandSet.getAppInfo().size() > 0) {
                    btn_stopScan.setText("View and Uninstall Threat(s)");
                } else {
                    btn_stopScan.setText("Close");
                }
                if (abortdialog != null) {
                    // Closes the "aborting" progress dialog, so an aborted scan ends on this same
                    // "Close" path.
                    dismissDialog(DIALOG_CANCELLING_SCAN);
                }
                try {
                    llScan.setVisibility(View.GONE);
                    lloptimized.setVisibility(View.VISIBLE);
                    Animation fadeInButtons = AnimationUtils.loadAnimation(context, R.anim.fadeinbuttons);
                    img1.startAnimation(fadeInButtons);
                    img2.startAnimation(fadeInButtons);
                    txt1.startAnimation(fadeInButtons);
                    txt2.setText("");
                    txt2.startAnimation(fadeInButtons);

                    // Flips the tick image for 3 seconds, alongside the fade-ins started above.
                    ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.anim.flip_animation);
                    anim.setTarget(img2);
                    anim.setDuration(3000);
                    anim.start();
                } catch (Resources.NotFoundException e) {
                    WriteLogToFile.write_general_default_log("MainActivityFragment Exception" + e.getMessage(), ctx);
                    e.printStackTrace();
                }
            }
            else if (!msg_for_me.equalsIgnoreCase("Uptodate"))
            {
                // Turns the threat counter and toolbar red. It then stops and restarts the ripple
                // on the same view id.
                if (msg_for_me.equalsIgnoreCase("infected")) {
                    txt_threat_count.setText(total_infacted);
                    txt_threat_count.setTextColor(Color.RED);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.red_light));
                    rback.stopRippleAnimation();
                    rback = (RippleBackground) findViewById(R.id.content);
                    rback.startRippleAnimation();
                }
                else {
                    try {
                        // msg_for_me must parse as an int, for example "37" shows "37%". A
                        // non-number throws NumberFormatException, and the catch below logs it,
                        // skipping every update for that broadcast.
                        idPercent.setText(Integer.parseInt(msg_for_me)+ "%");
                        txttotalcount_valu.setText(total_pkg);
                        txt_scandone_value.setText(scan_done);
                        txtpackage_name.setText(message); // package name
                        txt_threat_count.setText(total_infacted);
                        Log.v("Progreess", "" + Integer.parseInt(msg_for_me));
                        scanImage.startAnimation(fadeout);
                        try {
                            // The "message" extra serves both as the displayed text and as the
                            // archive path whose icon is loaded.
                            info = getPackageManager().getPackageArchiveInfo(message, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null or failed archive lookup makes this line throw. The outer catch
                        // then logs it, and the notification update below is skipped for this
                        // broadcast.
                        appinfo = info.applicationInfo;
                        try {
                            scanImage.setImageDrawable(appinfo.loadIcon(getPackageManager())); // pkg image
                            scanImage.startAnimation(fadein);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // for notification bar
                        mBuilder.setProgress(100, Integer.parseInt(msg_for_me), false);
                        mBuilder.setContentText("Scanning Percentage: " + Integer.parseInt(msg_for_me));
                        mNotifyManager.notify(id, mBuilder.build());
                        // At 99 the notification text becomes "Scanning Complete" while the bar
                        // stays at 99.
                        if (Integer.parseInt(msg_for_me) == 99) {
                            mBuilder.setContentText("Scanning Percentage: " + 100);
                            mBuilder.setContentText("Scanning Complete");
                            mNotifyManager.notify(id, mBuilder.build());
                        }
                    } catch (Exception e) {
                        WriteLogToFile.write_general_default_log("MainActivityFragment Exception" + e.getMessage(), ctx);
                        e.printStackTrace();
                    }
                }
                }
        }
    };

    /**
     * Called from onDestroy. It sends MSG_CLIENT_LEAVING only when a Messenger exists, then
     * unbinds. The mIsBound guard stops a second unbind after a disconnect or an earlier call.
     */
    void doUnbindService() {
        if (mIsBound) {
            // If we have received the service, and hence registered with
            // it, then now is the time to unregister.
            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, ScanService.MSG_CLIENT_LEAVING);
                    mService.send(msg);
                } catch (RemoteException e) {
                    WriteLogToFile.write_general_default_log("MainActivityFragment Exception" + e.getMessage(), ctx);
                }
            }
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Invoked through showDialog. It updates and then removes the scan notification and shows a
     * non-cancelable progress dialog. The dialog is stored in abortdialog so the "Close" broadcast
     * can dismiss it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog abortingscan = null;
        switch (id) {
            case DIALOG_CANCELLING_SCAN:
                mBuilder.setContentText("Scanning Cancel");
                mNotifyManager.notify(id, mBuilder.build());
                mNotifyManager.cancel(id);
                abortingscan = ProgressDialog.show(this, null, getString(R.string.aborting_scan_));
                abortingscan.setCancelable(false);
                abortdialog = abortingscan;
                break;
        }
        return abortingscan;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first, so no broadcast reaches views while the service is
        // being released. The TabFragment2 notification is then shown again if the preference is
        // on.
        unregisterReceiver(mReceiverScan);
        doUnbindService();
        mNotifyManager.cancel(id);
        if (prefs.getBoolean("is_notification", false)){
            TabFragment2.showNotification(ctx);
        }
    }

    /**
     * Wraps the binder in a Messenger. If the user confirmed the stop before this connection
     * existed, the deferred MSG_ABORT is sent here.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            if (mAbortPending) {
                try {
                    mService.send(Message.obtain(null, ScanService.MSG_ABORT));
                } catch (RemoteException e) {
                    WriteLogToFile.write_general_default_log("MainActivityFragment Exception" + e.getMessage(), ctx);
                }
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService = null;
            // Clearing the flag makes doUnbindService skip both the leaving message and the
            // unbind.
            mIsBound = false;
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        ad.resume();
        String text = btn_stopScan.getText().toString();
        // Starts the service only while the button does not show a finished state. Returning to a
        // completed scan therefore does not start a new one.
        if (!text.contains("Close") && !text.contains("View and Uninstall Threat(s)")) {
            Intent newIntent = new Intent(ctx, ScanService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("scan_type", 0);
            bundle.putInt("command", 0);
            newIntent.putExtras(bundle);
            // The service is both started and bound. A started service keeps running after
            // unbindService until it is stopped, so leaving the activity alone does not end the
            // scan.
            startService(newIntent);
            try {
                bindService(newIntent, mConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                WriteLogToFile.write_general_default_log("MainActivityFragment Exception" + e.getMessage(), ctx);
                e.printStackTrace();
            }
            // Marks the binding so that doUnbindService releases it later. The fade animations are
            // reloaded for the next icon swap.
            mIsBound = true;
            fadein = AnimationUtils.loadAnimation(ctx, R.anim.fadeinbuttons);
            fadeout = AnimationUtils.loadAnimation(ctx, R.anim.fadeoutbuttons);
        }
    }

    /**
     * Confirmation shown by the stop button and by back during a scan. "No" only closes the
     * dialog, and "yes" begins the abort.
     */
    public void alertDailog(Context context, String Title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(Title);
        alertDialogBuilder.setMessage(message)
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Shows the abort progress dialog first, then snapshots scan_done into
                // tempscan_done. It then asks the service to stop, or sets mAbortPending when no
                // Messenger is connected yet.
                showDialog(DIALOG_CANCELLING_SCAN);
                try {
                    tempscan_done = scan_done;
                    // ask the scan service to stop, or let onServiceConnected ask it
                    if (mService != null) {
                        mService.send(Message.obtain(null, ScanService.MSG_ABORT));
                    } else {
                        mAbortPending = true;
                    }
                    // Sets the result panel's text to "Scan Aborted". The panel itself only
                    // appears when the service's "Close" broadcast arrives.
                    txt1.setVisibility(View.VISIBLE);
                    txt1.setText("Scan Aborted");
                    txt2.setVisibility(View.GONE);
                } catch (RemoteException e) {
                    WriteLogToFile.write_general_default_log("MainActivityFragment Exception" + e.getMessage(), ctx);
                    e.printStackTrace();
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
