/*
 * Serves as the tracker's 12-second timeout and runs when its Handler fires it. If no source has
 * handled or found a location, it falls back to the last known fix and re-registers provider
 * updates when there is none. It then passes that fix on unless the timeout was cancelled.
 */
package ru.prinotra.instaprice.service;

import android.location.Location;

import ru.prinotra.instaprice.util.LastLocationProvider;

final class LocationTimeoutThread extends Thread {

    final LocationTracker tracker;

    LocationTimeoutThread(LocationTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (!this.tracker.locationHandled && !LocationTracker.locationFound) {
            final Location lastLocation = LastLocationProvider.getLastLocation(this.tracker.context);
            if (lastLocation == null) {
                this.tracker.reset();
            }
            if (!this.tracker.timeoutThread.isInterrupted()) {
                this.tracker.locationHandled = true;
                // A null fix is dropped by onLocationChanged, so only the updates re-registered by
                // reset can report later.
                this.tracker.onLocationChanged(lastLocation);
            }
        }
    }

}
