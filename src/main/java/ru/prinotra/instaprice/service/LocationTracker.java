/*
 * Finds the device location and reports it to a LocationCallback once per search cycle. When
 * network and location are both on and a last known fix exists, the constructor reports that fix
 * after one second. Otherwise it may register every provider and arms a 12-second timeout.
 * Platform updates, the fused-service broadcast, the timeout and the delayed runnable all end in
 * onLocationChanged. That method saves the coordinates and reports through the callback only while
 * the static locationFound is false and shouldAcceptLocation is true. restartLocation and reset
 * clear these flags to start a new cycle.
 */
package ru.prinotra.instaprice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

import ru.prinotra.instaprice.billing.BroadcastRegistry;
import ru.prinotra.instaprice.settings.SettingsCache;
import ru.prinotra.instaprice.model.LocalizationModel;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.util.ConnectionUtils;
import ru.prinotra.instaprice.util.DeviceUtils;
import ru.prinotra.instaprice.util.LastLocationProvider;

public final class LocationTracker implements LocationListener {

    public LocationManager locationManager;
    public Context context;
    /**
     * The receiver is bound to this tracker. Once registered, it unregisters itself and forwards
     * the fused fix here.
     */
    public BroadcastReceiver fusedReceiver = new LocationReceiver(this);
    /**
     * Used as a Runnable posted on handler, not started as a thread. interrupt() marks it as
     * cancelled for the checks in onLocationChanged and LocationTimeoutThread.
     */
    Thread timeoutThread;
    /**
     * On tablets, false means the next fix starts the fused or all-provider search instead of
     * being reported.
     */
    Boolean locationHandled = false;
    /**
     * Static, so it is shared by every tracker. Once true, no tracker reports again until reset,
     * restartLocation(true) or resetLocationFound clears it.
     */
    static Boolean locationFound = false;
    public Handler handler;
    private boolean mIsInitialStateActive = true;
    private boolean mIsOperationPending = false;
    private LocationCallback callback;
    private boolean hasLocation = false;
    /**
     * Cleared after each report. Set again by reset, restartLocation(true), startLocating, or a
     * fix more than 1000 m from the stored model.
     */
    private Boolean shouldAcceptLocation = true;

    public LocationTracker(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.callback.onSearchStarted();
        if (ConnectionUtils.isNetworkAvailable() && ConnectionUtils.isLocationEnabled()) {
            // This runs only with network and location on. Without them no provider updates are
            // requested here, and only the timeout's fallback can report.
            final Location lastLocation = LastLocationProvider.getLastLocation(this.context);

            if (lastLocation != null) {

                this.locationHandled = true;
                // The early return skips startLocating, so no timeout is armed when a cached fix
                // exists.
                new Handler().postDelayed(new LocationRunnable(this, lastLocation), 1000);
                return;
            }
            reset();
        }
        this.startLocating();
    }

    /**
     * Returns false on both paths. The pending flag stops a second timeout from being armed until
     * a report, reset or restartLocation(true) clears it.
     */
    private boolean startLocating() {
        if (this.mIsOperationPending) {
            return false;
        }
        locationFound = false;
        this.shouldAcceptLocation = true;
        this.locationHandled = false;
        this.mIsOperationPending = true;

        // new Handler() binds to the calling thread's Looper. That thread needs one, and the
        // timeout later runs on it.
        this.handler = new Handler();
        this.timeoutThread = new LocationTimeoutThread(this);
        handler.postDelayed(this.timeoutThread, 12000);
        return false;
    }

    public boolean isGooglePlayAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context) == ConnectionResult.SUCCESS;
    }

    /**
     * Clears every flag, including the pending one, so a later startLocating arms a fresh timeout.
     * It then re-registers all providers.
     */
    void reset() {
        locationFound = false;
        this.shouldAcceptLocation = true;
        this.locationHandled = false;
        this.mIsOperationPending = false;
        this.hasLocation = false;
        requestAllProviderUpdates();
    }

    private void requestAllProviderUpdates() {
        // Removing this listener first keeps repeated calls from stacking registrations.
        this.locationManager.removeUpdates(this);
        final List<String> providers = this.locationManager.getAllProviders();
        for (int i = 0, e = providers.size(); i < e; ++i) {
            try {
                final String provider = providers.get(i);
                // Arguments are minTime 0 ms and minDistance 1000 m. A failure for one provider is
                // logged, and the loop goes on with the rest.
                this.locationManager.requestLocationUpdates(provider, 0, 1000, this);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Lets the next fix pass the locationFound gate without clearing the other flags. A report
     * still needs shouldAcceptLocation, for example after a move of more than 1000 m.
     */
    public static void resetLocationFound() {
        locationFound = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        // Every non-null fix is saved, even one that is not reported.
        SettingsCache.setLocation(location.getLatitude(), location.getLongitude());
        // On a tablet, the first unhandled fix is saved but not reported. It starts the fused
        // service with its broadcast receiver, or falls back to all providers without Google Play
        // services.
        if (DeviceUtils.isTablet() && !locationHandled) {
            this.locationHandled = true;
            if (this.context != null) {
                if (this.isGooglePlayAvailable()) {
                    this.context.startService(new Intent(this.context, FusedLocationService.class));
                    BroadcastRegistry.registerReceiver(this.fusedReceiver, new IntentFilter("fused.location.received"));
                } else {
                    this.requestAllProviderUpdates();
                }
            }
        } else {
            final LocalizationModel current = LocalizationRepository.getCurrentModel();
            // A stored latitude of 0 is treated as no stored location, so the distance check is
            // skipped.
            if (current != null && current.latitude != 0) {
                // Haversine distance in metres to the stored location
                final double lat1 = current.latitude;
                final double lon1 = current.longitude;
                final double lat2 = location.getLatitude();
                final double lon2 = location.getLongitude();
                final double dLat = Math.toRadians(lat2 - lat1);
                final double dLon = Math.toRadians(lon2 - lon1);
                final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2) * Math.sin(dLon / 2)
                        * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
                final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
                final int d = (int) Math.ceil(6371000 * c);
                if (d > 1000) {
                    shouldAcceptLocation = true;
                }
            }
            if (!locationFound && shouldAcceptLocation) {
                if (mIsInitialStateActive) {
                    mIsInitialStateActive = false;
                }

                this.shouldAcceptLocation = false;
                if (this.timeoutThread != null && this.handler != null) {
                    if (!this.timeoutThread.isInterrupted()) {
                        // Drops everything posted on this handler, including the pending timeout.
                        // The runnable from the constructor uses a separate Handler and is not
                        // affected.
                        this.handler.removeCallbacksAndMessages(null);
                        this.timeoutThread.interrupt();
                    }
                }
                this.mIsOperationPending = false;
                locationFound = true;
                this.hasLocation = true;
                this.callback.onLocationFound(location);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * With byUserAction, all flags are cleared and the fused service is restarted. It is stopped
     * and unregistered first, so only one receiver registration exists. Without byUserAction,
     * startLocating does nothing while a search is pending. The result is always false.
     */
    public boolean restartLocation(boolean byUserAction) {
        if (byUserAction) {
            locationFound = false;
            this.shouldAcceptLocation = true;
            this.locationHandled = false;
            this.mIsOperationPending = false;
            if (isGooglePlayAvailable()) {
                this.context.stopService(new Intent(this.context, FusedLocationService.class));
                BroadcastRegistry.unregisterReceiver(this.fusedReceiver);
                this.context.startService(new Intent(this.context, FusedLocationService.class));
                BroadcastRegistry.registerReceiver(this.fusedReceiver, new IntentFilter("fused.location.received"));
            }
        }
        startLocating();
        return false;
    }

}
