/*
 * Hooks that location code calls when loading starts, a fix arrives, or it is lost.
 */
package ru.prinotra.instaprice.location;

public interface LocationCallback {
    public void onLoadingStarted();

    public void onLocationReady();

    public void onLocationLost();
}
