/*
 * Orders shops by ascending distance from the activity's current location, recomputing both
 * distances on every comparison, which also updates each shop's stored distance.
 */
package com.garnotix.dnymarianne.entities;

import com.garnotix.dnymarianne.activities.BaseActivity;

import java.util.Comparator;

public class ShopsDistanceComparator implements Comparator<Shop> {

    private BaseActivity activity;

    public ShopsDistanceComparator(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Shop lhs, Shop rhs) {
        // Sorts nearest first.
        return Float.compare(lhs.getDistance(activity.getCurrentLocation()), rhs.getDistance(activity.getCurrentLocation()));
    }
}
