/*
 * At process start, hands the application context and resources to static holders and initialises
 * the billing registry and location tracker; the tracker is built lazily on first request.
 */
package ru.prinotra.instaprice;

import android.app.Application;

import com.google.android.gms.analytics.u;

import ru.prinotra.instaprice.billing.BroadcastRegistry;
import ru.prinotra.instaprice.location.LocationTracker;
import ru.prinotra.instaprice.util.ConnectionUtils;
import ru.prinotra.instaprice.util.ResourcesHolder;

/**
 * Sets the shared static state at start and keeps the analytics tracker.
 */
public class ExtendedApplication extends Application {
    private u tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        ConnectionUtils.context = this;
        ResourcesHolder.resources = getResources();
        BroadcastRegistry.init(this);
        LocationTracker.init(this);
    }

    /**
     * Synchronized so that concurrent first calls share one instance instead of each creating its
     * own.
     */
    public synchronized u getTracker() {
        if (tracker == null) {
            tracker = new u(this);
        }
        return tracker;
    }
}
