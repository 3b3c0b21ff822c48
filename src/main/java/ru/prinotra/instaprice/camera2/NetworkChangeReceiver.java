/*
 * Receives the app's network-change broadcast. It reads the availability flag from the intent
 * through AvailabilityFlag and passes it to PhotoFragment.handleNetworkChange for the owning
 * fragment. Null intents and intents with any other action are ignored.
 */
package ru.prinotra.instaprice.camera2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.prinotra.instaprice.intent.AvailabilityFlag;

final class NetworkChangeReceiver extends BroadcastReceiver {
    final PhotoFragment fragment;

    NetworkChangeReceiver(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // The action is matched as an exact string.
        if (intent != null && intent.getAction().equals("ru.prinotra.instaprice.events.NetworkChangeEvent.EVENT_NETWORK_CHANGE")) {
            AvailabilityFlag availabilityFlag = new AvailabilityFlag(intent);
            PhotoFragment.handleNetworkChange(this.fragment, availabilityFlag.isAvailable);
        }
    }
}
