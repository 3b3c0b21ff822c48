package ru.prinotra.instaprice.location;

import android.location.Location;
import android.os.Handler;

import ru.prinotra.instaprice.task.ResultCallback;
import ru.prinotra.instaprice.util.ConnectionUtils;

final class GeocodeCallback implements ResultCallback {
    final Location location;

    /**
     * value must be a non-null Boolean. A false result while online retries the same fix after one
     * second.
     */
    @Override
    public final void onResult(Object value) {
        Boolean result = (Boolean) value;
        if (LocationTracker.listener != null) {
            LocationTracker.listener.onLoadingStarted();
        }
        if (!result && ConnectionUtils.isNetworkAvailable()) {
            // The Handler needs a looper on the thread delivering the result.
            new Handler().postDelayed(new LocationRetryTask(this), 1000);
        }
    }

    @Override
    public final void onError(Exception e) {
        e.printStackTrace();
    }

    GeocodeCallback(Location location) {
        this.location = location;
    }
}
