package ru.prinotra.instaprice.camera2;

import android.view.View;

/**
 * Goes back from the skins list when the back button is pressed.
 */
final class SkinsListBackListener implements View.OnClickListener {

	private final SkinsListFragment owner;

	SkinsListBackListener(SkinsListFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View view) {
		owner.D.onBackPressed();
	}
}
