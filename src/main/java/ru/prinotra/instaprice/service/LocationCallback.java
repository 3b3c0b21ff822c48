/*
 * Receives a LocationTracker's start-of-search notice and each location it reports.
 */
package ru.prinotra.instaprice.service;

import android.location.Location;

public interface LocationCallback {

    void onLocationFound(Location location);

    void onSearchStarted();

}
