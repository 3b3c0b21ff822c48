/*
 * Each start drops any earlier registration, then asks every enabled provider for updates with no
 * time or distance limit. The first fix from any provider unregisters all of them, is broadcast
 * through the local manager and stops the service. onDestroy unregisters again in case the service
 * ends before a fix, and binding is refused.
 */
package ru.prinotra.instaprice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.a.h;

import java.text.DateFormat;
import java.util.Date;

/**
 * Waits for one fix from any enabled provider and sends it locally as "fused.location.received"
 * with extras "LOCATION" (the Location) and "TIME" (the fix time as text), then stops.
 */
public final class FusedLocationService extends Service implements LocationListener {

    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Removing first means a repeated start does not leave duplicate registrations for this
        // listener.
        locationManager.removeUpdates(this);
        for (String provider : locationManager.getProviders(true)) {
            try {
                locationManager.requestLocationUpdates(provider, 0, 0, this);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        locationManager.removeUpdates(this);
        Intent intent = new Intent("fused.location.received");
        intent.putExtra("LOCATION", location);
        intent.putExtra("TIME", DateFormat.getDateTimeInstance().format(new Date(location.getTime())));
        h.a(this).a(intent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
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
}
