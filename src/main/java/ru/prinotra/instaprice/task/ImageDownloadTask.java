package ru.prinotra.instaprice.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import ru.prinotra.instaprice.util.BitmapLoader;
import ru.prinotra.instaprice.util.ImageCache;

/**
 * Downloads images from the specified URL and displays them in the UI.
 *
 * */
public final class ImageDownloadTask extends AsyncTask {
	/**
	 * The view is held weakly so a pending download does not keep it alive; it may be gone by
	 * onPostExecute.
	 */
	private final WeakReference imageViewRef;

	/** Android context. */
	private Context context;

	protected final Object doInBackground(Object[] sUrlArray) {
		return downloadImage((String) sUrlArray[0]);
	}

	@Override
	protected final void onPostExecute(Object bitmap) {
		Bitmap result = (Bitmap) bitmap;

		// A cancelled task drops its bitmap, so the view is cleared instead of updated.
		if (isCancelled()) {
			result = null;
		}

		if (imageViewRef != null) {
			ImageView imageView = (ImageView) imageViewRef.get();

			if (imageView != null) {
				if (result != null) {
					imageView.setImageBitmap(result);
				} else {
					imageView.setImageDrawable(null);
				}
			}
		}
	}

	/**
	 * @param imageView Specifies the {@link android.widget.ImageView} that will
	 * be used for setting the actual image downloaded.
	 */
	public ImageDownloadTask(Context context, ImageView imageView) {
		imageViewRef = new WeakReference(imageView);
		this.context = context;
	}

	/** Downloads image from a network and returns Bitmap instance. */
	private static Bitmap downloadImage(String... urls) {
		Bitmap bitmap = null;

		try {
			// Only the first URL is used. The bitmap returned comes from ImageCache, not directly
			// from fetch.
			bitmap = BitmapLoader.fetch(urls[0]);
			ImageCache.put(urls[0], bitmap);
			bitmap = loadBitmap(urls[0]);
		} catch (OutOfMemoryError e) {
			Log.w("ImageDownloader", "Error downloading image from " + urls[0]);
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Gets loaded image from a cache. This method doesn't make any additional
	 * attempts to load bitmap directly from a network.
	 */
	private static Bitmap loadBitmap(String url) {
		Bitmap cachedBitmap = null;

		try {
			cachedBitmap = ImageCache.get(url);
		} catch (Exception e) {
			Log.w("ImageDownloader", "Error downloading image from " + url);
			return cachedBitmap;
		}

		return cachedBitmap;
	}
}
