/*
 * Runs when the settings country dialog closes. It saves the host PhotoFragment's profile, which
 * the picker listeners changed only in memory, and only then asks the rate service to update.
 */
package ru.prinotra.instaprice.camera2;

import android.content.DialogInterface;

final class CountryDismissListener implements DialogInterface.OnDismissListener {
    final SettingsFragment fragment;

    CountryDismissListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        this.fragment.host.database.saveProfile(this.fragment.host.profile);
        this.fragment.host.rateService.updateRate();
    }
}
