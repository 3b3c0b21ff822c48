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
            // If the loop throws, this thread's looper has ended: openCamera is posted again after
            // 50 ms to the main looper.
            new Handler(Looper.getMainLooper()).postDelayed(new LooperStarter(this), 50L);
        }
    }
}
