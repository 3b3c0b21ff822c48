package ru.prinotra.instaprice.camera2;

import android.widget.Toast;

import ru.prinotra.instapricepro.R;

/**
 * Recovers from a failed picture on the UI thread: camera controls and preview come back and the
 * shutter works again.
 */
final class UiRefreshTask implements Runnable {
    final PhotoFragment fragment;

    UiRefreshTask(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Toast.makeText(this.fragment.D, R.string.error_cant_connect_camera, Toast.LENGTH_SHORT).show();
        this.fragment.showCameraControls();
        this.fragment.safeCameraOpenInView(this.fragment.rootView);
        this.fragment.photoTaken = false;
        this.fragment.capturing = false;
    }
}
