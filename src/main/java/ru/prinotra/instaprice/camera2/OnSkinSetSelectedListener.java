package ru.prinotra.instaprice.camera2;

/**
 * Any activity hosting SkinSetsFragment must implement this, or attaching fails.
 */
public interface OnSkinSetSelectedListener {

	/**
	 * Called when a skin set that is not enabled is picked from the list.
	 */
	void onSkinSetSelected(int code);

}
