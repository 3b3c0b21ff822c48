/*
 * CancellableTask calls one method after finishing, neither when cancelled.
 */
package ru.prinotra.instaprice.task;

/**
 * Callback for CancellableTask.
 *
 * */
public interface ResultCallback {
	void onResult(Object value);
	void onError(Exception ex);
}
