package ru.prinotra.instaprice.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.a.h;

import ru.prinotra.instaprice.util.ConnectionUtils;

/**
 * Re-sends the platform connectivity broadcast through the local registry as the network change
 * event, with "isAvailable" telling whether the network is up.
 */
final class NetworkStateRelay extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent event = new Intent("ru.prinotra.instaprice.events.NetworkChangeEvent.EVENT_NETWORK_CHANGE");
        event.putExtra("isAvailable", ConnectionUtils.isNetworkAvailable());
        h.a(context).a(event);
    }
}
