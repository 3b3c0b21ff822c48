/*
 * Reads the useLastKnownLocation boolean extra from an intent, treating a missing extra as true.
 */
package ru.prinotra.instaprice.intent;

import android.content.Intent;

public final class LocationFlag extends IntentFlag {

    public boolean useLastKnownLocation;

    public LocationFlag(Intent intent) {
        this.useLastKnownLocation = intent.getBooleanExtra("useLastKnownLocation", true);
    }
}
