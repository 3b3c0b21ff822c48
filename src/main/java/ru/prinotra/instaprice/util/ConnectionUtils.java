/*
 * Answers whether a network connection is up and whether GPS or network location is enabled. Both
 * use the static context, which must be assigned before either call. isNetworkAvailable turns any
 * exception into false, but isLocationEnabled calls getSystemService on the context directly.
 */
package ru.prinotra.instaprice.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;

public final class ConnectionUtils {

    public static Context context;

    public static boolean isNetworkAvailable() {
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) ConnectionUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Connecting counts as available, so a network still being set up returns true.
            return connectivityManager != null &&
                    (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting());
        } catch (final Exception ignored) {
        }
        return false;
    }

    public static boolean isLocationEnabled() {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        if (locationManager == null) {
            return false;
        }

        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // True when either provider is on. A provider whose check threw an exception counts as
        // off.
        return gps_enabled || network_enabled;
    }

}
