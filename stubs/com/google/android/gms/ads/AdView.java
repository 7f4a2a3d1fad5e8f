/*
 * Stand-in for the ad SDK's banner view (an ad service is not rebuilt). It shows nothing: a load
 * answers onAdFailedToLoad (no fill) on its listener, later, on the main thread. Pause and resume
 * do nothing; destroy lets the listener go.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Unlike the SDK's AdView, which fetches an ad, this stub never requests one: it posts a
     * callback that always reports no fill, and a destroy before that callback runs means no call
     * at all.
     */
    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * Pause and resume are empty here, while the SDK's view pauses and resumes its ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}
