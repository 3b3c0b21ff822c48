/*
 * Handles location callbacks for a PhotoFragment. When loading starts, it reloads the stored
 * profile, clears the tracker's found flag and hides the loading view, then redraws the photo
 * pager at the page it was on. When the location is lost, it asks the fragment to retry, but only
 * if both the network and location are enabled.
 */
package ru.prinotra.instaprice.camera2;

import ru.prinotra.instaprice.location.LocationCallback;
import ru.prinotra.instaprice.service.LocationTracker;
import ru.prinotra.instaprice.util.ConnectionUtils;

final class ActionListener implements LocationCallback {
    final PhotoFragment fragment;

    ActionListener(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    @Override // ru.prinotra.instaprice.location.LocationCallback
    public final void onLoadingStarted() {
        this.fragment.profile = this.fragment.database.loadProfile();
        LocationTracker.resetLocationFound();
        this.fragment.hideLoading();
        // The pager position is read before refreshPager runs.
        this.fragment.currentPage = this.fragment.photoPager.getCurrentItem();
        this.fragment.refreshPager();
    }

    @Override // ru.prinotra.instaprice.location.LocationCallback
    public final void onLocationReady() {
        if (this.fragment.D != null) {
        }
    }

    @Override // ru.prinotra.instaprice.location.LocationCallback
    public final void onLocationLost() {
        // Both checks must pass. If either the network or location is off, nothing happens and no
        // retry is made.
        if (ConnectionUtils.isNetworkAvailable() && ConnectionUtils.isLocationEnabled()) {
            PhotoFragment.retryLocation(this.fragment);
        }
    }
}
