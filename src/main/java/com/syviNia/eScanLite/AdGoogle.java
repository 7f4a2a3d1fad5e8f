/*
 * The included layout must hold an AdView with id adView; otherwise the lookup gives null and
 * loadAd throws.
 */
package com.syviNia.eScanLite;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdGoogle {

    /**
     * The AdView held by an included ad layout, asked to load an ad.
     */
    public static AdView getAdView(View include) {
        AdView adView = (AdView) include.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
