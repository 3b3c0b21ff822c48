/*
 * Click handler given to the settings country dialog; it does nothing. Picks are made through the
 * list's item listeners, and the profile is saved when the dialog is dismissed.
 */
package ru.prinotra.instaprice.camera2;

import android.content.DialogInterface;

final class CountryDialogListener implements DialogInterface.OnClickListener {
    final SettingsFragment settingsFragment;

    CountryDialogListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
