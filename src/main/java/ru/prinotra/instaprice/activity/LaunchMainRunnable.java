/*
 * Runs from the splash screen's delayed Handler post. It starts MainActivity, then finishes the
 * splash so that Back from the main screen does not return to it.
 */
package ru.prinotra.instaprice.activity;

import android.content.Intent;

final class LaunchMainRunnable implements Runnable {
    final SplashScreenActivity activity;

    LaunchMainRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(mainIntent);
        activity.finish();
    }
}
