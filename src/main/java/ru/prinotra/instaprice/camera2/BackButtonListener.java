/*
 * Turns a click on the settings back control into onBackPressed on the SettingsFragment's D.
 */
package ru.prinotra.instaprice.camera2;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    final SkinSetsFragment fragment;

    BackButtonListener(SkinSetsFragment skinSetsFragment) {
        this.fragment = skinSetsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.fragment.D.onBackPressed();
    }
}
