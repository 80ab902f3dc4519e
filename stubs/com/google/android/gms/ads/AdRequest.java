/*
 * The Builder offers only build, unlike AdMob's.
 */
package com.google.android.gms.ads;

/** Plain stand-in (stubs/) for an AdMob request. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
