package ru.prinotra.instaprice.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageUtils {

    /** Longest side a photo is shown at: the height of the 4:3 preview, screen width × 4 / 3. */
    public static int getMaxPhotoSize() {
        return ScreenMetrics.getScreenWidth() * 4 / 3;
    }

    /**
     * Decodes picture data, halving it while both sides stay at least maxSize; null when the data
     * is no image.
     */
    public static Bitmap decodeBitmap(byte[] data, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (maxSize > 0 && options.outWidth / (sample * 2) >= maxSize && options.outHeight / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The view's bitmap turned a quarter clockwise; null when the view shows none. */
    public static Bitmap getBitmapFrom(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the photo as the attacher shows it with the overlay on top, in the overlay's size, and
     * writes it as JPEG to DCIM/InstaPrice. Null when there is nothing to draw or writing fails.
     */
    public static File saveScreenshot(Context context, View overlay, b.a.b.a.d attacher) {
        try {
            ImageView photo = attacher.b();
            Bitmap out = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            int[] overlayAt = new int[2];
            int[] photoAt = new int[2];
            overlay.getLocationInWindow(overlayAt);
            photo.getLocationInWindow(photoAt);
            canvas.save();
            canvas.translate(photoAt[0] - overlayAt[0] + photo.getPaddingLeft(), photoAt[1] - overlayAt[1] + photo.getPaddingTop());
            canvas.concat(attacher.e());
            photo.getDrawable().draw(canvas);
            canvas.restore();
            overlay.draw(canvas);
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "InstaPrice");
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fout = new FileOutputStream(file);
            try {
                out.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            } finally {
                fout.close();
            }
            out.recycle();
            FileUtils.scanFile(context, file);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
