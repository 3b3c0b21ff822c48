/*
 * Receives the captured picture bytes from the camera and asks for a garbage collection first. It
 * then hands the bytes and camera to a PhotoProcessTask on a new thread, so the processing does
 * not run inside the camera callback.
 */
package ru.prinotra.instaprice.camera2;

import android.hardware.Camera;

final class PictureTakenListener implements Camera.PictureCallback {
    final PhotoFragment fragment;

    PictureTakenListener(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    @Override // android.hardware.Camera.PictureCallback
    public final void onPictureTaken(byte[] data, Camera camera) {
        System.gc();
        // The new thread replaces any earlier captureThread reference on the fragment.
        this.fragment.captureThread = new Thread(new PhotoProcessTask(this.fragment, data, camera));
        this.fragment.captureThread.start();
    }
}
