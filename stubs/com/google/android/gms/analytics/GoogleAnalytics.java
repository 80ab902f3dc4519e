/*
 * newTracker ignores the tracking id.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/** Plain stand-in (stubs/) for Google Analytics, which is not served: it sends nothing. */
public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
