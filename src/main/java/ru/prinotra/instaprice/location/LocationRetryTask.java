package ru.prinotra.instaprice.location;

final class LocationRetryTask implements Runnable {
    final GeocodeCallback callback;

    @Override
    public final void run() {
        // Retries unless the current geocode task was cancelled or is a newer fix's; with no task
        // it always retries.
        if (LocationTracker.geocodeTask == null || (!LocationTracker.geocodeTask.isCancelled() && LocationTracker.geocodeTask.callback == this.callback)) {
            LocationTracker.onLocation(this.callback.location);
        }
    }

    LocationRetryTask(GeocodeCallback callback){
        this.callback = callback;
    }
}
