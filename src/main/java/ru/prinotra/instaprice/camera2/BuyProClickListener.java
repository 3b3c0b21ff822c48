/*
 * When the dialog button is clicked, builds a market view intent in a new task and hands it to the
 * settings fragment's a method.
 */
package ru.prinotra.instaprice.camera2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Buy button of the sale dialog: opens the pro app's store page.
 */
final class BuyProClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    BuyProClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.prinotra.instapricepro"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.fragment.a(intent);
    }
}
