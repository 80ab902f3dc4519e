package com.google.android.gms.analytics;

/** Plain stand-in (stubs/) for an analytics tracker. */
public class Tracker {
}
