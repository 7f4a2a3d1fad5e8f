/*
 * Sets the toolbar title and two tab buttons. Each click swaps a fresh fragment into
 * realtabcontent and marks only that tab selected. The launch's boost flag and the current
 * brightness are kept in static fields shared across the app.
 */
package com.syviNia.eScanLite;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Home screen: the Home (TabFragment1) and Settings (TabFragment2) tabs.
 */
public class MainActivity extends AppCompatActivity {

    /** Set when opened from the ongoing notification's boost button ("perfect"). */
    public static boolean notificationBoost;
    /** The screen brightness (0..255) when MainActivity started. */
    public static int curBrightnessValue;

    private View tabHome, tabSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Read only on first creation, so after a rotation the static flag keeps the original
        // launch's value instead of rereading the intent.
        if (savedInstanceState == null) {
            notificationBoost = getIntent().getBooleanExtra("perfect", false);
        }
        try {
            curBrightnessValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        TextView title = (TextView) findViewById(R.id.toolbar_title_center);
        title.setText(R.string.app_name);
        tabHome = findViewById(R.id.tab_home);
        tabSettings = findViewById(R.id.tab_settings);
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(v);
            }
        };
        tabHome.setOnClickListener(tabClick);
        tabSettings.setOnClickListener(tabClick);
        // Home is shown at every creation, including after recreation, replacing any fragment the
        // manager restored.
        showTab(tabHome);
    }

    private void showTab(View tab) {
        tabHome.setSelected(tab == tabHome);
        tabSettings.setSelected(tab == tabSettings);
        Fragment fragment = tab == tabHome ? new TabFragment1() : new TabFragment2();
        getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment).commit();
    }
}
