/*
 * Handles the fused-location broadcast for a LocationTracker. It reads the fix from the "LOCATION"
 * extra. Given a context, it then stops the fused service, unregisters the tracker's receiver and
 * forwards the fix to the tracker.
 */
package ru.prinotra.instaprice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import ru.prinotra.instaprice.billing.BroadcastRegistry;

final class LocationReceiver extends BroadcastReceiver {

    final LocationTracker tracker;

    LocationReceiver(LocationTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Location lastLocation = null;
        if (intent.getExtras() != null) {
            lastLocation = (Location) intent.getExtras().get("LOCATION");
        }
        if (context != null) {
            // Setting this before forwarding sends the fix to the reporting branch of
            // onLocationChanged, not the tablet branch that would start the fused service again.
            this.tracker.locationHandled = true;
            this.tracker.context.stopService(new Intent(this.tracker.context, FusedLocationService.class));
            BroadcastRegistry.unregisterReceiver(this.tracker.fusedReceiver);
            this.tracker.onLocationChanged(lastLocation);
        }
    }

}
