/*
 * Stand-in for the ad SDK's AdListener (an ad service is not rebuilt): the callbacks the app
 * overrides, all empty here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }
}
