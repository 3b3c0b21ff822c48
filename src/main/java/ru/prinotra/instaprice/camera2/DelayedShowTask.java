package ru.prinotra.instaprice.camera2;

/**
 * Marks the photo as taken, releases the camera and shows the photo controls (openCamera).
 */
final class DelayedShowTask implements Runnable {
    final PhotoFragment fragment;

    DelayedShowTask(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragment.photoTaken = true;
        // The camera is released first only when no crop is in progress. openCamera runs in both
        // cases.
        if (!this.fragment.cropping) {
            this.fragment.releaseCamera();
        }
        this.fragment.openCamera();
    }
}
