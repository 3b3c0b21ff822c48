package ru.prinotra.instaprice.camera2;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread with its own Looper, on which openCamera runs.
 */
final class LooperThread extends Thread {
    final PhotoFragment photoFragmentRef;

    LooperThread(PhotoFragment photoFragment) {
        this.photoFragmentRef = photoFragment;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        Looper.prepare();
        Handler h = new Handler();
        // The post is queued before the loop starts, so openCamera runs inside that loop.
        h.post(new LooperStarter(this));
        try {
            Looper.loop();
        } catch (Exception e) {
            // If the loop throws, run is posted again after 50 ms through the same handler.
            h.postDelayed(this, 50L);
        }
    }
}
