package ru.prinotra.instaprice.camera2;

/**
 * Runs openCamera on the LooperThread's looper.
 */
final class LooperStarter implements Runnable {
    final LooperThread thread;

    LooperStarter(LooperThread thread) {
        this.thread = thread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.thread.photoFragmentRef.openCamera();
    }
}
