package ru.prinotra.instaprice.camera2;

import android.view.View;

/**
 * Goes back from the skins list when the back button is pressed.
 */
final class BackButtonListener2 implements View.OnClickListener {

	private final SkinsListFragment owner;

	private BackButtonListener2(SkinsListFragment prevFragment) {
		owner = prevFragment;
	}

	/**
	 * The byte argument is ignored. It only gives this package-visible constructor its own
	 * signature.
	 */
	BackButtonListener2(SkinsListFragment prevFragment, byte unused) {
		this(prevFragment);
	}

	@Override
	public void onClick(View view) {
		owner.D.onBackPressed();
	}
}
