/*
 * Stand-in for Google Play services, which no package registry serves: only the members this app
 * calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Analytics is not rebuilt: its trackers record nothing.
 */
public final class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
