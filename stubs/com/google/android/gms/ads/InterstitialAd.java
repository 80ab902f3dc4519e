/*
 * loadAd only logs under the tag Ads; show and the listener do nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Plain stand-in (stubs/) for AdMob's full-screen ad: a request is logged and never filled. */
public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial requested: " + adUnitId);
    }

    public void show() {
    }
}
