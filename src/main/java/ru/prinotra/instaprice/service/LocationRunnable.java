/*
 * Delivers one stored location to a tracker's onLocationChanged when run. The tracker's
 * constructor posts it with a one-second delay to report a cached fix.
 */
package ru.prinotra.instaprice.service;

import android.location.Location;

final class LocationRunnable implements Runnable {

    final LocationTracker tracker;
    final Location location;

    LocationRunnable(LocationTracker tracker, Location location) {
        this.tracker = tracker;
        this.location = location;
    }

    public void run() {
        this.tracker.onLocationChanged(this.location);
    }

}
