package ru.prinotra.instaprice.camera2;

import android.view.View;

/**
 * Click handler that passes the tap straight to onBackPressed on the fragment's D.
 */
final class BackButtonListener implements View.OnClickListener {
    final SkinSetsFragment fragment;

    private BackButtonListener(SkinSetsFragment skinSetsFragment) {
        this.fragment = skinSetsFragment;
    }

    /**
     * The byte argument is ignored. It only gives this package a constructor next to the private
     * one.
     */
    BackButtonListener(SkinSetsFragment skinSetsFragment, byte b) {
        this(skinSetsFragment);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.fragment.D.onBackPressed();
    }
}
