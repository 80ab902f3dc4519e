/*
 * Builds a new interstitial ad for the given activity on each call, starts loading it, and shows
 * it from the load callback. The ad therefore appears only once loading succeeds, and never if it
 * fails.
 */
package com.midador.mp3converter.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobUtils {
    /** Requests a full-screen ad and shows it once it has loaded. */
    public static void loadAdsFull(Activity activity) {
        // Final so the listener below can show this same ad once it has loaded.
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
