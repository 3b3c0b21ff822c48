/*
 * Receives the EVENT_REFRESH broadcast. It wraps the intent in a LocationFlag and calls
 * PhotoFragment.handleRefresh with its useLastKnownLocation value for the owning fragment. A null
 * intent or any other action is ignored.
 */
package ru.prinotra.instaprice.camera2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.prinotra.instaprice.intent.LocationFlag;

final class RefreshReceiver extends BroadcastReceiver {
    final PhotoFragment fragment;

    RefreshReceiver(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals("EVENT_REFRESH")) {
            // The flag is read from the intent's contents by LocationFlag.
            LocationFlag locationFlag = new LocationFlag(intent);
            PhotoFragment.handleRefresh(this.fragment, locationFlag.useLastKnownLocation);
        }
    }
}
