/*
 * Static coordinator for device location and address lookup. init stores the context and registers
 * a connectivity receiver. startService then creates the service-level tracker with a
 * LocationUpdateListener, or restarts an existing one. Each fix that listener accepts is passed to
 * onLocation. onLocation writes the coordinates into the current model and starts a GeocodeTask
 * whose GeocodeCallback, on a false result while online, schedules a LocationRetryTask one second
 * later. That retry calls onLocation again only while geocodeTask still holds the same callback.
 * listener, geocodeTask and enabled are shared through package-visible static fields.
 */
package ru.prinotra.instaprice.location;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import org.json.JSONObject;

import ru.prinotra.instaprice.maps.MapUrls;
import ru.prinotra.instaprice.billing.BroadcastRegistry;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.service.FusedLocationService;
import ru.prinotra.instaprice.service.NetworkService;
import ru.prinotra.instaprice.settings.SettingsCache;
import ru.prinotra.instaprice.task.GeocodeTask;
import ru.prinotra.instaprice.util.DeviceUtils;
import ru.prinotra.instaprice.util.LocaleUtils;

public final class LocationTracker {

    /**
     * Dereferenced without a null check in onLocation and LocationUpdateListener, so setListener
     * must run before the first fix arrives.
     */
    static LocationCallback listener;
    private static ru.prinotra.instaprice.service.LocationTracker locationService;
    private static Context context;
    private static boolean paused = false;
    /**
     * Set true by LocationUpdateListener on each non-null fix.
     */
    static boolean locationReceived = false;
    /**
     * While false, LocationUpdateListener drops incoming fixes.
     */
    static boolean enabled = true;
    /**
     * The latest geocode task; LocationRetryTask compares its callback to decide whether a retry
     * still belongs to the current fix.
     */
    static GeocodeTask geocodeTask;

    /**
     * Does nothing before startService has created the service.
     */
    public static void restartService() {
        if (locationService != null) {
            locationService.restartLocation(true);
        }
    }

    /**
     * location must be non-null and init must have stored the context. The listener first gets
     * onLocationLost; onLoadingStarted comes later from GeocodeCallback.
     */
    public static void onLocation(Location location) {
        listener.onLocationLost();
        LocalizationRepository.getCurrentModel().latitude = location.getLatitude();
        LocalizationRepository.getCurrentModel().longitude = location.getLongitude();
        // An unfinished previous task is released before it is replaced. A pending retry for the
        // old fix then sees a different callback and does not run.
        if (geocodeTask != null && !geocodeTask.completed) {
            geocodeTask.release();
        }
        geocodeTask = new GeocodeTask(context, location);
        geocodeTask.callback = new GeocodeCallback(location);
        // From Honeycomb on, plain execute runs tasks serially, so the thread-pool executor lets
        // this geocode task run in parallel with other tasks.
        if (DeviceUtils.isHoneycombOrLater()) {
            geocodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            geocodeTask.execute();
        }
    }

    /**
     * Needs init first, since the new service gets the stored context; later calls restart the
     * existing service with false.
     */
    public static void startService() {
        if (locationService == null) {
            locationService = new ru.prinotra.instaprice.service.LocationTracker(context, new LocationUpdateListener());
        } else {
            locationService.restartLocation(false);
        }
    }

    /**
     * Reads the cached location; a fix at exactly 0.0, 0.0 counts as no location, so nothing is
     * fetched.
     */
    public static void updateAddress() {
        Location loc = SettingsCache.getLocation();
        if (loc != null && loc.getLongitude() == 0.0 && loc.getLatitude() == 0.0) {
            loc = null;
        }
        if (loc != null) {
            double lat = loc.getLatitude();
            double lng = loc.getLongitude();
            JSONObject response = NetworkService.getJSON(MapUrls.geocodeUrl(lat, lng, LocaleUtils.getLanguage()), lat,
                    lng, "maps.google.com/maps/api/geocode/", false, false, Integer.MAX_VALUE);
            // The geocode response is parsed whenever it is non-null, while the elevation response
            // must also pass isValidResponse.
            if (response != null) {
                LocalizationRepository.parseWithModel(response);
            }
            JSONObject responseElevation = NetworkService.getJSON(MapUrls.elevationUrl(lat, lng, LocaleUtils.getLanguage()), lat
                    , lng, "maps.google.com/maps/api/elevation/", false, false, Integer.MAX_VALUE);
            if (NetworkService.isValidResponse("maps.google.com/maps/api/elevation/", responseElevation)) {
                LocalizationRepository.getCurrentModel().parseElevation(responseElevation);
            }
        }
    }

    public static void init(Context context) {
        paused = false;
        LocationTracker.context = context;
        // Connectivity changes reach PhotoFragment's NetworkChangeReceiver through the local registry.
        context.registerReceiver(new NetworkStateRelay(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Stops the fused service and unregisters its receiver only when a context exists and Play
     * services are available. It then removes LocationManager updates and pending handler
     * callbacks. locationService stays set, so a later startService restarts it instead of
     * creating a new one.
     */
    public static void stopTracking() {
        if (locationService != null) {
            if (locationService.context != null && locationService.isGooglePlayAvailable()) {
                locationService.context.stopService(new Intent(locationService.context, FusedLocationService.class));
                BroadcastRegistry.unregisterReceiver(locationService.fusedReceiver);
            }
            if (locationService.locationManager != null) {
                locationService.locationManager.removeUpdates(locationService);
            }
            if (locationService.handler != null) {
                locationService.handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public static void setEnabled(boolean enabled) {
        LocationTracker.enabled = enabled;
    }

    public static void setListener(LocationCallback listener) {
        LocationTracker.listener = listener;
    }

}
