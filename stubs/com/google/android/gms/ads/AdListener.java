/*
 * Only onAdLoaded, and the stub ad never calls it.
 */
package com.google.android.gms.ads;

/** Plain stand-in (stubs/) for AdMob's listener. */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
