package ru.prinotra.instaprice.task;

import android.os.AsyncTask;

/**
 * Background task that can be cancelled safely.
 * <p>It wraps AsyncTask class.
 *
 * */
public abstract class CancellableTask extends AsyncTask {

	/** Receives task's completion callback */
	public ResultCallback callback;

	private ProgressListener progressListener;

	/** This flag retains only locally and doesn't spread beyond the class. */
	private boolean cancelled = false;

	/**
	 * Set in onPreExecute and cleared in onPostExecute; release cancels only while it is true.
	 */
	private boolean running = false;
	public boolean completed = false;

	/**
	 * Computes some value. This method is supposed to be overridden by subclasses
	 */
	protected abstract Object compute();
	private Exception error;

	protected Object doInBackground(Object[] params) {
		Object result = null;

		// The framework flag and the local flag are both checked, so a task released before it
		// starts never calls compute.
		if (!isCancelled() && !cancelled) {
			try {
				result = compute();
			} catch (Exception ex) {
				ex.printStackTrace();
				// The exception is kept for onPostExecute, which then reports it through onError;
				// the result stays null.
				error = ex;
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(Object value) {
		super.onPostExecute(value);
		running = false;
		completed = true;

		// No callback fires after cancellation, so a released task never reports back.
		if (!isCancelled() && !cancelled) {
			if (error != null) {
				if (callback != null) callback.onError(error);
			} else if (callback != null) {
				callback.onResult(value);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		running = true;
		completed = false;
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		if (!isCancelled() && !cancelled) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Release any external resource when exiting. Cancels the task if it runs.
	 */
	public void release() {
		if (running) {
			// The local flag is set before cancel(true) so the checks in the other steps also see
			// it.
			cancelled = true;
			cancel(true);
		}

		callback = null;
		progressListener = null;
		error = null;
	}
}
