/*
 * Shows a captured bitmap in the PhotoFragment's photo view. For a clearly portrait image, it
 * shifts the zoom attacher's matrix down by a sixth of the screen height less the toolbar height.
 * The view is made visible last, whichever branch runs.
 */
package ru.prinotra.instaprice.camera2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import b.a.b.a.d;
import ru.prinotra.instaprice.util.ScreenMetrics;

final class BitmapDisplayTask implements Runnable {
    Bitmap bitmap;
    final PhotoFragment ownerRef;
    PhotoFragment photoFragment;
    int windowHeight;
    int windowOffset;

    BitmapDisplayTask(PhotoFragment photoFragmentRef, Bitmap bitmap, int windowHeight, int windowOffset) {
        this.ownerRef = photoFragmentRef;
        this.photoFragment = photoFragmentRef;
        this.bitmap = bitmap;
        this.windowHeight = windowHeight;
        this.windowOffset = windowOffset;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.photoFragment.photoView.setImageBitmap(this.bitmap);
        this.photoFragment.photoAttacher.d();
        // An image counts as portrait only if its height is more than 10 px above its width. For
        // example, 1080x1920 passes (1910 > 1080), while 1000x1005 fails (995 < 1000) and keeps
        // the attacher's own placement.
        if (this.bitmap.getHeight() - 10 > this.bitmap.getWidth()) {
            Matrix matrix = new Matrix();
            // The shift uses integer division: a 1920 px display gives 320, minus toolbarHeight.
            matrix.setTranslate(0.0f, (ScreenMetrics.getScreenHeight() / 6) - this.photoFragment.toolbarHeight);
            d attacher = this.photoFragment.photoAttacher;
            ImageView imageView = attacher.b();
            // The matrix is applied only when the attacher still has an image view with a
            // drawable. Otherwise the shift is skipped, but the view is still shown below.
            if (imageView != null && imageView.getDrawable() != null) {
                attacher.f_3.set(matrix);
                attacher.a(attacher.e());
                attacher.f();
            }
        }
        // The view is shown only after the image and matrix are set.
        this.photoFragment.photoView.setVisibility(View.VISIBLE);
    }
}
