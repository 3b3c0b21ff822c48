/*
 * Walks the providers one by one, compares each cached fix by Location.getTime() and keeps the
 * latest; no new fix is requested, so the result can be old.
 */
package ru.prinotra.instaprice.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The newest last known location over all providers, or null when none has one.
 */
public final class LastLocationProvider {

    public static Location getLastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // The comparison is strictly greater, so when two times are equal the provider
                // listed first wins.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return best;
    }
}
