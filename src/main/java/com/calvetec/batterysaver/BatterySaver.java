/*
 * Drives a battery-saving control screen with eight toggle buttons (WiFi, mobile data, GPS,
 * Bluetooth, airplane mode, brightness, ringer, vibrate), an optimise button and a banner ad.
 * panelUISetter reads the live system state, sets each button icon and mirrors that state into
 * SharedPreferences flags. The click handlers then read those flags, not the system, to decide
 * which way to switch, call objtogle, swap the icon and write the flipped flag. On KitKat and
 * newer, mobile data, GPS and airplane mode open system settings screens instead, and onResume
 * re-runs panelUISetter to pick up whatever the user changed there.
 */
package com.calvetec.batterysaver;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings.applications.WriteLogToFile;
import com.calvetec.brighness.AutoBrightnessActivity;
import com.calvetec.brighness.CircularProgressBar;
import com.syviNia.eScanLite.AdGoogle;
import com.syviNia.eScanLite.MainActivity;
import com.syviNia.eScanLite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.util.Tablet;

import java.lang.reflect.Method;

/**
 * Each button's icon and its preference flag are kept in step, so the stored flag always means
 * "what the icon currently shows".
 */
public class BatterySaver extends Activity {
    Context ctx;
    SharedPreferences prefs;
    Activity activity;

    CircularProgressBar mBatteryProgressBar = null;
    private BatteryStatus battery_status;
    private static final String TAG = "BatteryStatsInfo";
    private Resources resources;
    /**
     * Bound in onCreate before panelUISetter runs, because that method and every click handler set
     * images on these fields directly.
     */
    ImageButton btn_wifi, btn_mobiledata, btn_gps, btn_bluetooth, btn_airplane, btn_brightness, btn_volume, btn_vibrate;
    /**
     * Every switch the screen makes goes through this one instance, which is created in onCreate
     * before any listener can fire.
     */
    IfaceToggler objtogle = null;

    /**
     * Preference keys for the toggle state. The WiFi, mobile data, Bluetooth, airplane and GPS
     * keys hold booleans, while brightness, ringer and vibrate hold ints, so reading one with the
     * wrong getter type would fail.
     */
    String Is_wifi = "is_enable_wifi",
            IS_mobile_Data = "is_enable_mdata",
            IS_bluetooth = "is_bluetooth",
            IS_airPlaneMode = "is_airplane",
            IS_brightNess = "is_bright",
            IS_ringer = "is_ringer",
            IS_vibrate = "is_vibrate",
            IS_gps = "is_gps";
    Button btn_optimise;
    private Toolbar toolbar;
    private int primaryColor;
    private ImageView statusBar;
    TextView toolbar_title;
    TextView degree;
    AdView ad;
    RelativeLayout battery_adspace;
    /**
     * Static and shared with the ad listener, which changes only its bottom margin and then
     * reapplies it to battery_adspace.
     */
    static RelativeLayout.LayoutParams params;
    /**
     * Bottom margin in pixels that is reserved under the content while an ad is showing. It is
     * computed once per onCreate from the screen density.
     */
    private static int dpAsPixels;

    /**
     * Darkens a colour by scaling its HSV value channel by 0.8. For example, pure red (255,0,0)
     * has value 1.0, which becomes 0.8 and gives about (204,0,0). Hue and saturation are left as
     * they are.
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Binds views, syncs the toggles with the system, wires the ad and all click listeners, resets
     * the brightness cycle and finally creates the battery status objects. prefs and the buttons
     * must be set before panelUISetter is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.battery_main);

        Resources.Theme theme = getTheme();
        TypedValue typedValue = new TypedValue();
        // Puts the theme's primary colour into typedValue.data, and that value is copied into
        // primaryColor below.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);


        ctx = this;
        activity = this;
        objtogle = new IfaceToggler(ctx);

        // Both panelUISetter and every click handler read and write this preference file.
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        primaryColor = typedValue.data;
        statusBar = (ImageView) findViewById(R.id.statusBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title_center);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theamescan));
        toolbar_title.setVisibility(View.VISIBLE);

        toolbar_title.setText("Battery Saver");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // Applies only on KitKat exactly. darkenColor(0) works out to opaque black, because 0 has
        // value 0 and HSVToColor returns a fully opaque colour.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            statusBar.setImageDrawable(new ColorDrawable(darkenColor(0)));
        } else {
            statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.theamescan)));
        }

        resources = getResources();
        btn_optimise = (Button) findViewById(R.id.btn_optimise);
        degree = (TextView) findViewById(R.id.degree);
        btn_wifi = (ImageButton) findViewById(R.id.btn_wifi);
        btn_mobiledata = (ImageButton) findViewById(R.id.btn_mobiledata);
        btn_gps = (ImageButton) findViewById(R.id.btn_gps);
        btn_bluetooth = (ImageButton) findViewById(R.id.btn_bluetooth);
        btn_airplane = (ImageButton) findViewById(R.id.btn_airplane);
        btn_brightness = (ImageButton) findViewById(R.id.btn_brightness);
        btn_volume = (ImageButton) findViewById(R.id.btn_volume);
        btn_vibrate = (ImageButton) findViewById(R.id.btn_vibrate);
        // Must run after all eight buttons are found, so the first clicks act on flags that match
        // the real device state.
        panelUISetter();

        battery_adspace = (RelativeLayout) findViewById(R.id.battery_relative);
        // Both dimensions fill the parent, since FILL_PARENT and MATCH_PARENT are the same value.
        // The listener later changes only the bottom margin.
        params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // Turns dp into pixels with rounding. A phone at density 2.0 gets 50*2.0+0.5 = 100.5,
        // which becomes 100px. A tablet at the same density gets 100dp, which is 200px.
        final float scale = getResources().getDisplayMetrics().density;
        if (Tablet.isTablet(BatterySaver.this)) {
            dpAsPixels = (int) (100 * scale + 0.5f);
        } else {
            dpAsPixels = (int) (50 * scale + 0.5f);
        }
        View include = findViewById(R.id.battery_ad);
        // The ad view is taken from the included layout. Its listener resizes the content area
        // depending on whether an ad arrived.
        ad = AdGoogle.getAdView(include);
        ad.setAdListener(new AdListener() {

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            // On success the ad is shown and the content is lifted by dpAsPixels, so the ad does
            // not cover its bottom.
            @Override
            public void onAdLoaded() {
                try {
                    ad.setVisibility(View.VISIBLE);

                    params.setMargins(0, 0, 0, dpAsPixels);
                    battery_adspace.setLayoutParams(params);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the ad is hidden and the margin is reset to 0, so the content fills the
            // space the ad would have taken.
            @Override
            public void onAdFailedToLoad(int error) {
                try {
                    ad.setVisibility(View.GONE);
                    params.setMargins(0, 0, 0, 0);
                    battery_adspace.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {

            }
        });


        // WiFi is switched directly on every version. The stored flag, not WifiManager, picks the
        // direction, so it relies on panelUISetter having synced it. commit writes the flag
        // synchronously before the handler returns.
        btn_wifi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean flag = prefs.getBoolean(Is_wifi, false);
                if (flag == true) {
                    WriteLogToFile.write_general_default_log("Wifi disabled Click", BatterySaver.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    objtogle.setWifiStatus(false);
                    btn_wifi.setImageDrawable(getResources().getDrawable(R.drawable.wifi_close));
                    if (editor != null) {
                        editor.putBoolean(Is_wifi, false);
                        editor.commit();
                    }
                } else {

                    WriteLogToFile.write_general_default_log("Wifi Enabled Click", BatterySaver.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    objtogle.setWifiStatus(true);

                    btn_wifi.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
                    if (editor != null) {
                        editor.putBoolean(Is_wifi, true);
                        editor.commit();
                    }
                }
            }
        });

        btn_mobiledata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On KitKat and newer this only opens the general settings screen and leaves the
                // flag and icon alone. onResume's panelUISetter refreshes both when the user comes
                // back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                } else {
                    boolean flag = prefs.getBoolean(IS_mobile_Data, false);
                    if (flag == true) {
                        WriteLogToFile.write_general_default_log("Mobile data disable Click", BatterySaver.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        objtogle.setMobileData(false);

                        btn_mobiledata.setImageDrawable(getResources().getDrawable(R.drawable.gprs_close));
                        if (editor != null) {
                            editor.putBoolean(IS_mobile_Data, false);
                            editor.commit();
                        }
                    } else {
                        WriteLogToFile.write_general_default_log("Mobile data enabled Click", BatterySaver.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        objtogle.setMobileData(true);
                        btn_mobiledata.setImageDrawable(getResources().getDrawable(R.drawable.gprs));
                        if (editor != null) {
                            editor.putBoolean(IS_mobile_Data, true);
                            editor.commit();
                        }
                    }
                }
            }
        });
        btn_gps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as mobile data: on KitKat and newer the user is sent to the
                // location settings screen, and otherwise objtogle.setGps flips GPS using the
                // stored flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                } else {
                    boolean flag = prefs.getBoolean(IS_gps, false);
                    if (flag == true) {
                        WriteLogToFile.write_general_default_log("GPS disable Click", BatterySaver.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        objtogle.setGps(ctx, false);
                        btn_gps.setImageDrawable(getResources().getDrawable(R.drawable.gps_close));
                        if (editor != null) {
                            editor.putBoolean(IS_gps, false);
                            editor.commit();
                        }
                    } else {
                        WriteLogToFile.write_general_default_log("GPS disable Click", BatterySaver.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        objtogle.setGps(ctx, true);
                        btn_gps.setImageDrawable(getResources().getDrawable(R.drawable.gps));
                        if (editor != null) {
                            editor.putBoolean(IS_gps, true);
                            editor.commit();
                        }
                    }
                }
            }
        });
        btn_bluetooth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Bluetooth has no version check and is always switched through objtogle, using
                // the stored flag to choose on or off.
                boolean flag = prefs.getBoolean(IS_bluetooth, false);
                if (flag == true) {
                    WriteLogToFile.write_general_default_log("Bluetooth Disabled Click", BatterySaver.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    objtogle.SetBluetothStat(false);
                    btn_bluetooth.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_close));
                    if (editor != null) {
                        editor.putBoolean(IS_bluetooth, false);
                        editor.commit();
                    }
                } else {
                    WriteLogToFile.write_general_default_log("Bluetooth enable Click", BatterySaver.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    objtogle.SetBluetothStat(true);
                    btn_bluetooth.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth));
                    if (editor != null) {
                        editor.putBoolean(IS_bluetooth, true);
                        editor.commit();
                    }
                }
            }
        });
        btn_airplane.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On KitKat and newer airplane mode is left to the system settings screen, and
                // otherwise modifyAirplanemode is called with the opposite of the stored flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
                } else {
                    boolean flag = prefs.getBoolean(IS_airPlaneMode, false);
                    if (flag == true) {
                        WriteLogToFile.write_general_default_log("Flight mode off Click", BatterySaver.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        objtogle.modifyAirplanemode(false);
                        btn_airplane.setImageDrawable(getResources().getDrawable(R.drawable.airplane_close));
                        if (editor != null) {
                            editor.putBoolean(IS_airPlaneMode, false);
                            editor.commit();
                        }
                    } else {
                        WriteLogToFile.write_general_default_log("Flight mode ON Click", BatterySaver.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        objtogle.modifyAirplanemode(true);
                        btn_airplane.setImageDrawable(getResources().getDrawable(R.drawable.airplane));
                        if (editor != null) {
                            editor.putBoolean(IS_airPlaneMode, true);
                            editor.commit();
                        }
                    }
                }
            }
        });

        // Each time the activity is created the brightness cycle is reset to state 1 with the
        // "auto" icon, and MainActivity.curBrightnessValue is applied. The first brightness click
        // after opening therefore goes to level 0.
        SharedPreferences.Editor editor = prefs.edit();
        btn_brightness.setImageDrawable(getResources().getDrawable(R.drawable.bright_a));
        if (editor != null) {
            editor.putInt(IS_brightNess, 1);
            editor.commit();
        }
        objtogle.changeBrightness(MainActivity.curBrightnessValue);
        batteryBrightness = MainActivity.curBrightnessValue;

        btn_brightness.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Four-state cycle stored as an int, with 0 as the default when unset. State 0
                // applies MainActivity.curBrightnessValue and stores 1, state 1 applies 0 and
                // stores 2, state 2 applies 128 and stores 3, and state 3 applies 255 and stores
                // 0. From a fresh onCreate (state 1) the clicks give 0, 128, 255 and then the
                // MainActivity value. Any other stored value matches no branch and the click does
                // nothing.
                int flag = prefs.getInt(IS_brightNess, 0);
                SharedPreferences.Editor editor = prefs.edit();
                if (flag == 0) {
                    WriteLogToFile.write_general_default_log("Brightness auto Click", BatterySaver.this);
                    btn_brightness.setImageDrawable(getResources().getDrawable(R.drawable.bright_a));
                    if (editor != null) {
                        editor.putInt(IS_brightNess, 1);
                        editor.commit();
                    }
                    objtogle.changeBrightness(MainActivity.curBrightnessValue);
                    batteryBrightness = MainActivity.curBrightnessValue;
                } else if (flag == 1) {
                    WriteLogToFile.write_general_default_log("Brightness low Click", BatterySaver.this);
                    btn_brightness.setImageDrawable(getResources().getDrawable(R.drawable.bright_h));
                    if (editor != null) {
                        editor.putInt(IS_brightNess, 2);
                        editor.commit();
                    }
                    objtogle.changeBrightness(0);
                    batteryBrightness = 0;
                } else if (flag == 2) {
                    WriteLogToFile.write_general_default_log("Brightness half Click", BatterySaver.this);
                    btn_brightness.setImageDrawable(getResources().getDrawable(R.drawable.bright_m));
                    if (editor != null) {
                        editor.putInt(IS_brightNess, 3);
                        editor.commit();
                    }
                    objtogle.changeBrightness(128);
                    batteryBrightness = 128;
                } else if (flag == 3) {
                    WriteLogToFile.write_general_default_log("Brightness full Click", BatterySaver.this);
                    btn_brightness.setImageDrawable(getResources().getDrawable(R.drawable.bright_l));
                    if (editor != null) {
                        editor.putInt(IS_brightNess, 0);
                        editor.commit();
                    }
                    objtogle.changeBrightness(255);
                    batteryBrightness = 255;
                }
            }
        });

        // Ringer state is an int where 1 means normal and 0 means silent. The default is 1, so an
        // unset key makes the first click call changeMode(true) and store 0.
        btn_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int flag = prefs.getInt(IS_ringer, 1);
                if (flag == 1) {
                    WriteLogToFile.write_general_default_log("silent mode ON Click", BatterySaver.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    objtogle.changeMode(true);
                    btn_volume.setImageDrawable(getResources().getDrawable(R.drawable.ringtone_slight));
                    if (editor != null) {
                        editor.putInt(IS_ringer, 0);
                        editor.commit();
                    }
                } else {
                    WriteLogToFile.write_general_default_log("silent mode off Click", BatterySaver.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    objtogle.changeMode(false);
                    btn_volume.setImageDrawable(getResources().getDrawable(R.drawable.ringtone_rocker));
                    if (editor != null) {
                        editor.putInt(IS_ringer, 1);
                        editor.commit();
                    }
                }
            }
        });

        // Vibrate state is an int, with 1 as the default when unset. Clicking from 1 calls
        // changeModeVibrate(false) and stores 0, and any other value switches it back on and
        // stores 1.
        btn_vibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int flag = prefs.getInt(IS_vibrate, 1);
                if (flag == 1) {
                    WriteLogToFile.write_general_default_log("mobile vibrate off Click", BatterySaver.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    objtogle.changeModeVibrate(false);
                    btn_vibrate.setImageDrawable(getResources().getDrawable(R.drawable.vibrate_close));
                    if (editor != null) {
                        editor.putInt(IS_vibrate, 0);
                        editor.commit();
                    }
                } else {
                    WriteLogToFile.write_general_default_log("mobile vibrate on Click", BatterySaver.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    objtogle.changeModeVibrate(true);
                    btn_vibrate.setImageDrawable(getResources().getDrawable(R.drawable.vibrate));
                    if (editor != null) {
                        editor.putInt(IS_vibrate, 1);
                        editor.commit();
                    }
                }
            }
        });

        btn_optimise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                optimiseBattery();
            }
        });

        setupProgressBars();
    }


    /**
     * The last brightness level this screen applied through objtogle (0, 25, 128, 255 or
     * MainActivity's value). optimiseBattery reads it to decide whether to report that there was
     * nothing left to optimise.
     */
    public static int batteryBrightness;

    /**
     * Loads nyala.ttf from the app assets and applies it to the brightness-settings button.
     * Typeface.createFromAsset throws if the asset cannot be found.
     */
    public void setupFonts() {
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "nyala.ttf");
        Button btn_brightness_settings = (Button) findViewById(R.id.brightness_settings);
        btn_brightness_settings.setTypeface(custom_font);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Back explicitly starts MainActivity and finishes this screen, instead of relying on whatever
     * is below it in the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(BatterySaver.this, MainActivity.class));
        finish();
    }

    /**
     * Binds the circular progress bar and creates a fresh BatteryStatus for this activity. It is
     * called from both onCreate and onResume.
     */
    public void setupProgressBars() {
        mBatteryProgressBar = (CircularProgressBar) findViewById(R.id.battery_progress_bar);
        battery_status = new BatteryStatus(BatterySaver.this);

    }

    /**
     * Re-syncs every toggle with the system, since the settings screens opened by the handlers may
     * have changed WiFi, data, GPS or airplane mode. On Marshmallow and newer it also checks
     * whether this app may write system settings before resuming the ad.
     */
    @Override
    protected void onResume() {
        battery_status = new BatteryStatus(BatterySaver.this);
        setupProgressBars();
        panelUISetter();
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(ctx);
            if (!retVal) {
                Log.v("inside Bri settings", "not granted");


                // When a rationale is suggested, a runtime request with code 1 is made. Otherwise
                // the per-app "modify system settings" screen is opened for this package.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_SETTINGS)) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS}, 1);
                    Log.v("requested 1", "not granted");
                } else {

                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + ctx.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // A failure to open that screen is logged to the app log file and to logcat,
                    // and resuming continues normally.
                    try {
                        ctx.startActivity(intent);
                    } catch (Exception ex) {
                        WriteLogToFile.write_general_default_log("BatterySaver Exception" + ex.getMessage(), this);
                        Log.e("MainActivity", "error starting permission intent", ex);
                    }
                    Log.v("requested 2", "not granted");
                }
            }
        }
        // super.onResume must be called before the ad resumes, matching onPause, which pauses the
        // ad before super.onPause.
        super.onResume();
        ad.resume();
    }

    public void onClickBrightnessSetting(View v) {
        startActivity(new Intent(BatterySaver.this, AutoBrightnessActivity.class));
    }


    /**
     * Switches off Bluetooth, WiFi, mobile data and GPS in that order, each only when its stored
     * flag is true, showing a toast for each one. On KitKat and newer, data and GPS open settings
     * screens instead, so both can be launched one after the other. Brightness is then lowered to
     * 25 when the system level is above 25. The four flags are read before any change, so the
     * "already optimised" message depends on the state at the start of the call.
     */
    public void optimiseBattery() {

        boolean flag = prefs.getBoolean(IS_bluetooth, false);
        if (flag == true) {
            WriteLogToFile.write_general_default_log("Bluetooth Disabled Click", BatterySaver.this);
            SharedPreferences.Editor editor = prefs.edit();
            objtogle.SetBluetothStat(false);
            Toast.makeText(BatterySaver.this, "Bluetooth Off", Toast.LENGTH_SHORT).show();
            btn_bluetooth.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_close));
            if (editor != null) {
                editor.putBoolean(IS_bluetooth, false);
                editor.commit();
            }
        }
        boolean flag_wifi = prefs.getBoolean(Is_wifi, false);
        if (flag_wifi == true) {
            WriteLogToFile.write_general_default_log("Wifi disabled Click", BatterySaver.this);
            SharedPreferences.Editor editor = prefs.edit();
            objtogle.setWifiStatus(false);
            Toast.makeText(BatterySaver.this, "WiFi Off", Toast.LENGTH_SHORT).show();
            btn_wifi.setImageDrawable(getResources().getDrawable(R.drawable.wifi_close));
            if (editor != null) {
                editor.putBoolean(Is_wifi, false);
                editor.commit();
            }
        }
        boolean flag_data = prefs.getBoolean(IS_mobile_Data, false);
        if (flag_data == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Toast.makeText(BatterySaver.this, "Please Disable Mobile Data From Setting", Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
            } else {
                WriteLogToFile.write_general_default_log("Mobile data disable Click", BatterySaver.this);
                SharedPreferences.Editor editor = prefs.edit();
                objtogle.setMobileData(false);

                Toast.makeText(BatterySaver.this, "Mobile Data Internet Off", Toast.LENGTH_SHORT).show();
                btn_mobiledata.setImageDrawable(getResources().getDrawable(R.drawable.gprs_close));
                if (editor != null) {
                    editor.putBoolean(IS_mobile_Data, false);
                    editor.commit();
                }
            }
        }
        boolean flag_gps = prefs.getBoolean(IS_gps, false);
        if (flag_gps == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Toast.makeText(BatterySaver.this, "Please Off GPS From Setting", Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
            } else {
                WriteLogToFile.write_general_default_log("GPS disable Click", BatterySaver.this);
                SharedPreferences.Editor editor = prefs.edit();
                objtogle.setGps(ctx, false);
                Toast.makeText(BatterySaver.this, "GPS Off", Toast.LENGTH_SHORT).show();
                btn_gps.setImageDrawable(getResources().getDrawable(R.drawable.gps_close));
                if (editor != null) {
                    editor.putBoolean(IS_gps, false);
                    editor.commit();
                }
            }
        }

        // Stores brightness state 2 while showing the "auto" icon, so the next brightness click
        // applies 128.
        SharedPreferences.Editor editorget = prefs.edit();
        btn_brightness.setImageDrawable(getResources().getDrawable(R.drawable.bright_a));
        if (editorget != null) {
            editorget.putInt(IS_brightNess, 2);
            editorget.commit();
        }

        // Stays at 0 if the setting cannot be read, which skips the brightness change because 0 is
        // not above 25.
        int curBrightnessValue = 0;
        try {
            curBrightnessValue = android.provider.Settings.System.getInt(
                    getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // 25 out of the 0-255 system range is about 9.8%, which the toast rounds to 10%.
        if (curBrightnessValue > 25) {
            Toast.makeText(BatterySaver.this, "Brightness Change to 10% ", Toast.LENGTH_SHORT).show();
            objtogle.changeBrightness(25);
            batteryBrightness = 25;
        } else if (flag == false && flag_wifi == false && flag_data == false && flag_gps == false && !(batteryBrightness > 25)) {
            Toast.makeText(BatterySaver.this, "Battery is already in optimise state", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        ad.pause();
        super.onPause();
    }

    /**
     * Asks ConnectivityManager through reflection for getMobileDataEnabled. getDeclaredMethod
     * looks only at the runtime class itself, not at its superclasses. Any failure during lookup,
     * access or invoke falls back, on Lollipop and newer, to the global "mobile_data" setting
     * equal to 1, and otherwise reports false.
     */
    public Boolean isMobileDataEnabled() {
        Boolean mobileDataEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        try {
            Class cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the hidden method callable
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            // Private API not accessible: fall back to the global setting
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mobileDataEnabled = Settings.Global.getInt(getContentResolver(), "mobile_data", 0) == 1;
            } else {
                mobileDataEnabled = false;
            }
        }

        return mobileDataEnabled;
    }

    /**
     * Reads the live state of WiFi, mobile data, Bluetooth, GPS, airplane mode and the ringer
     * mode, sets each icon and writes the matching flag. Brightness is not touched. A single
     * editor is reused, and each commit writes what has been put so far. If prefs.edit() throws,
     * only the icons are updated.
     */
    public void panelUISetter() {


        SharedPreferences.Editor editor_final = null;
        try {
            editor_final = prefs.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            btn_wifi.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            if (editor_final != null) {
                editor_final.putBoolean(Is_wifi, true);
                editor_final.commit();
            }
        } else {
            btn_wifi.setImageDrawable(getResources().getDrawable(R.drawable.wifi_close));
            if (editor_final != null) {
                editor_final.putBoolean(Is_wifi, false);
                editor_final.commit();
            }

        }


        if (isMobileDataEnabled() == true) {
            btn_mobiledata.setImageDrawable(getResources().getDrawable(R.drawable.gprs));
            if (editor_final != null) {
                editor_final.putBoolean(IS_mobile_Data, true);
                editor_final.commit();
            }
        } else {
            btn_mobiledata.setImageDrawable(getResources().getDrawable(R.drawable.gprs_close));
            if (editor_final != null) {
                editor_final.putBoolean(IS_mobile_Data, false);
                editor_final.commit();
            }

        }
        // A device with no Bluetooth adapter returns null here and is shown as off.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() == true) {
            btn_bluetooth.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth));
            if (editor_final != null) {
                editor_final.putBoolean(IS_bluetooth, true);
                editor_final.commit();
            }
        } else {
            btn_bluetooth.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_close));
            if (editor_final != null) {
                editor_final.putBoolean(IS_bluetooth, false);
                editor_final.commit();
            }

        }
        LocationManager locationManager = null;
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the GPS provider is checked; network location does not affect this toggle.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
            btn_gps.setImageDrawable(getResources().getDrawable(R.drawable.gps));
            if (editor_final != null) {
                editor_final.putBoolean(IS_gps, true);
                editor_final.commit();
            }
        } else {
            btn_gps.setImageDrawable(getResources().getDrawable(R.drawable.gps_close));
            if (editor_final != null) {
                editor_final.putBoolean(IS_gps, false);
                editor_final.commit();
            }

        }

        // A value of 1 means airplane mode is on, and a missing value counts as 0, which means
        // off.
        if (Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
            btn_airplane.setImageDrawable(getResources().getDrawable(R.drawable.airplane));
            if (editor_final != null) {
                editor_final.putBoolean(IS_airPlaneMode, true);
                editor_final.commit();
            }
        } else {
            btn_airplane.setImageDrawable(getResources().getDrawable(R.drawable.airplane_close));
            if (editor_final != null) {
                editor_final.putBoolean(IS_airPlaneMode, false);
                editor_final.commit();
            }

        }


        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The vibrate flag is 1 only in vibrate ringer mode. Normal and silent modes both store 0.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            btn_vibrate.setImageDrawable(getResources().getDrawable(R.drawable.vibrate));
            if (editor_final != null) {
                editor_final.putInt(IS_vibrate, 1);
                editor_final.commit();
            }
        } else {
            btn_vibrate.setImageDrawable(getResources().getDrawable(R.drawable.vibrate_close));
            if (editor_final != null) {
                editor_final.putInt(IS_vibrate, 0);
                editor_final.commit();
            }

        }

        // Only normal and silent modes update the ringer icon and flag. In vibrate mode neither
        // branch runs, so btn_volume and IS_ringer keep their previous values.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            btn_volume.setImageDrawable(getResources().getDrawable(R.drawable.ringtone_rocker));
            if (editor_final != null) {
                editor_final.putInt(IS_ringer, 1);
                editor_final.commit();
            }
        }
        if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            btn_volume.setImageDrawable(getResources().getDrawable(R.drawable.ringtone_slight));
            if (editor_final != null) {
                editor_final.putInt(IS_ringer, 0);
                editor_final.commit();
            }
        }

    }

}
