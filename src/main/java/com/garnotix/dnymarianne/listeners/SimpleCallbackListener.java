/*
 * Interface for a single callback that takes no arguments and returns nothing.
 */
package com.garnotix.dnymarianne.listeners;

public interface SimpleCallbackListener {
    void callback();
}
