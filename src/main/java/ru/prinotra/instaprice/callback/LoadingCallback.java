package ru.prinotra.instaprice.callback;

/**
 * Notified when loading finishes and when it starts.
 */
public interface LoadingCallback {
	/**
	 * Implementations read the loaded results here, as FoursquareListCallback does.
	 */
	void onLoaded();

	void onLoadingStarted();
}
