/*
 * Abstract callback that subclasses implement to receive a new Location.
 */
package com.garnotix.dnymarianne.listeners;

import android.location.Location;

public abstract class OnActivityLocationChanged {
    abstract public void onLocationChanged(Location location);
}
