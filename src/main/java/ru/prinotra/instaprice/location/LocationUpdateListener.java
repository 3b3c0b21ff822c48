/*
 * Receives fixes from the service-level tracker. When tracking is enabled, a non-null fix is
 * stored in the current model and SettingsCache and marked as received. The listener is then told
 * a location is ready, and the fix goes to LocationTracker.onLocation for geocoding.
 */
package ru.prinotra.instaprice.location;

import android.location.Location;

import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.settings.SettingsCache;
import ru.prinotra.instaprice.util.ConnectionUtils;

final class LocationUpdateListener implements ru.prinotra.instaprice.service.LocationCallback {

    LocationUpdateListener() {
    }

    @Override
    public final void onLocationFound(Location location) {
        if (LocationTracker.enabled) {
            if (location != null) {
                LocationTracker.locationReceived = true;
                LocalizationRepository.getCurrentModel().latitude = location.getLatitude();
                LocalizationRepository.getCurrentModel().longitude = location.getLongitude();
                SettingsCache.setLocation(location.getLatitude(), location.getLongitude());
            }
            // Fires even for a null location, as long as tracking is enabled.
            LocationTracker.listener.onLocationReady();
            if (location != null) {
                LocationTracker.onLocation(location);
            }
        }
    }

    @Override
    public final void onSearchStarted() {
        // Because of the OR, a disabled tracker still reports onLocationLost while the network is
        // available.
        if (LocationTracker.enabled || ConnectionUtils.isNetworkAvailable()) {
            LocationTracker.listener.onLocationLost();
        }
    }
}
