/*
 * Stand-in for Google Play services, which no package registry serves: only the members this app
 * calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands on to Android's own LocationManager: the last location is the newest last known fix of
 * its enabled providers, and updates come from those providers until disconnect.
 */
public class LocationClient implements GooglePlayServicesClient {

    private final LocationManager locationManager;
    private final ConnectionCallbacks connectionCallbacks;
    private final List<android.location.LocationListener> updateListeners = new ArrayList<>();

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.connectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        connectionCallbacks.onConnected(new Bundle());
    }

    public void disconnect() {
        for (android.location.LocationListener listener : updateListeners) {
            locationManager.removeUpdates(listener);
        }
        updateListeners.clear();
    }

    public Location getLastLocation() {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        android.location.LocationListener updateListener = listener::onLocationChanged;
        updateListeners.add(updateListener);
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 0, 0, updateListener, Looper.getMainLooper());
        }
    }
}
