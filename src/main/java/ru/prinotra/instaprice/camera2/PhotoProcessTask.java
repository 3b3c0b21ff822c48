package ru.prinotra.instaprice.camera2;

import android.hardware.Camera;

/**
 * Runs picture processing on the thread started in PictureTakenListener.
 */
final class PhotoProcessTask implements Runnable {
    final Camera camera;
    final PhotoFragment ownerRef;
    /**
     * Holds the same fragment as ownerRef.
     */
    final PhotoFragment photoFragmentRef;
    final byte[] pictureData;

    PhotoProcessTask(PhotoFragment photoFragment, byte[] data, Camera camera) {
        this.ownerRef = photoFragment;
        this.photoFragmentRef = photoFragment;
        this.pictureData = data;
        this.camera = camera;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.photoFragmentRef.onPictureTaken(this.pictureData, this.camera);
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
            // Both failure paths recover the fragment the same way on the UI thread and then ask
            // for a collection.
            this.photoFragmentRef.postUiRefresh();
            System.gc();
        } catch (Exception e2) {
            e2.printStackTrace();
            this.photoFragmentRef.postUiRefresh();
            System.gc();
        }
    }
}
