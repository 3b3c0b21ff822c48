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

    PhotoProcessTask(PhotoFragment _photoFragment, byte[] data, Camera _camera) {
        this.ownerRef = _photoFragment;
        this.photoFragmentRef = _photoFragment;
        this.pictureData = data;
        this.camera = _camera;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            PhotoFragment.processPicture(this.photoFragmentRef, this.pictureData, this.camera);
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
            // Both failure paths recover the fragment the same way and then ask for a collection.
            PhotoFragment.recoverFromError(this.photoFragmentRef);
            System.gc();
        } catch (Exception e2) {
            e2.printStackTrace();
            PhotoFragment.recoverFromError(this.photoFragmentRef);
            System.gc();
        }
    }
}
