/*
 * Tracks the battery for a BatterySaver activity through a BroadcastReceiver for the battery low,
 * changed and okay broadcasts. The constructor starts a thread that registers the receiver and
 * reads a first percentage from the sticky intent that registration returns. Each broadcast shows
 * the temperature in the activity's degree view, stores the level, refreshes the charging flags
 * and animates the activity's progress bar up to the level. When that animation ends, the receiver
 * unregisters itself.
 */
package com.calvetec.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.android.settings.applications.WriteLogToFile;
import com.calvetec.brighness.CircularProgressBar;

public class BatteryStatus {

    /**
     * Level from the most recent broadcast, taken as EXTRA_LEVEL's raw value (0 when the extra is
     * absent); it holds 10 until the first broadcast arrives.
     */
    public int battery_level=10;
    private BatterySaver mActivity;
    /**
     * Percentage read once from the sticky intent at registration; later broadcasts do not update
     * it.
     */
    float batteryLevel;
    /**
     * Written by determineChargingState on each broadcast: isCharging is true while charging or
     * full, and usbCharge and acCharge follow the plug type.
     */
    private boolean isCharging,usbCharge,acCharge;

    BatteryReceiver mBatteryReceiver;
    public BatteryStatus(BatterySaver activity) {
        mActivity=activity;
        // The receiver is registered on this separate thread, so mBatteryReceiver stays null until
        // the thread has run.
        Thread inThread = new Thread(new RegisterReceiverThread());
        inThread.start();
    }

    public float getBatteryLevel(Intent batteryIntent) {

        // Error checking that probably isn't needed but I added just in case.
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Result is level as a percentage of scale, e.g. level 45 with scale 100 gives 45.0; if
        // either extra is missing, 50.0 is returned instead.
        return ((level != -1) && (scale != -1)) ?
                ((float) level / (float) scale) * 100.0f : 50.0f;
    }
    public void determineChargingState() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver nothing is registered; the call only returns the last sticky
        // ACTION_BATTERY_CHANGED intent, read fresh on each call.
        Intent batteryStatus = mActivity.registerReceiver(null, ifilter);

        // Are we charging / charged?
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,-1);
        isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        // How are we charging?
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED,-1);
        usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
    }
    public void unregisterBroadcast() {
       try{
           mActivity. unregisterReceiver(mBatteryReceiver);
       }
        catch (Exception e){
            // Any exception, such as one for a receiver that is not registered, is written to the
            // log file and printed, not rethrown.
            WriteLogToFile.write_general_default_log("BatterySaver Exception" + e.getMessage(), mActivity);
            e.printStackTrace();}
    }

    private class RegisterReceiverThread implements Runnable {

        @Override
        public void run() {

            mBatteryReceiver = new BatteryReceiver();
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(Intent.ACTION_BATTERY_LOW);
            mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            mIntentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
            // The return value is the current sticky battery intent, so a level is known without
            // waiting for the first broadcast.
            Intent batteryIntent = mActivity.registerReceiver(mBatteryReceiver, mIntentFilter);
            batteryLevel = getBatteryLevel(batteryIntent);
            Log.e("Battery Level",String.valueOf(batteryLevel));
        }
    }
    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_LOW) || intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)|| intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_OKAY)) {


                // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 is shown as "31.5"; a
                // missing extra shows "0.0".
                String temprature = String.valueOf(((float) (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0))/10));
                mActivity.degree.setText(temprature);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                determineChargingState();
                battery_level = level;

                mActivity.mBatteryProgressBar.setProgress(level);
                mActivity.mBatteryProgressBar.animateProgressTo(0, level, new CircularProgressBar.ProgressAnimationListener() {

                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationProgress(int progress) {
                        mActivity.mBatteryProgressBar.setTitle(progress + "%");
                    }

                    @Override
                    public void onAnimationFinish() {
                        mActivity.mBatteryProgressBar.setSubTitle("Battery");
                        // Unregistering here means the receiver stops once its first animated
                        // update completes.
                        unregisterBroadcast();
                    }
                });

            }
        }
}}
