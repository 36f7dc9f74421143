/*
 * Stand-in for Google Play services, which no package registry serves: only the members this app
 * calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Takes the screen name and hits, and sends nothing anywhere.
 */
public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
