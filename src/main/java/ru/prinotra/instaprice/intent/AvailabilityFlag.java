/*
 * Reads the isAvailable boolean extra from an intent, treating a missing extra as false.
 */
package ru.prinotra.instaprice.intent;

import android.content.Intent;

public final class AvailabilityFlag extends IntentFlag {

    public boolean isAvailable;

    public AvailabilityFlag(Intent intent) {
        this.isAvailable = intent.getBooleanExtra("isAvailable", false);
    }
}
