package ru.prinotra.instaprice.camera2;

/**
 * Running this task has no effect.
 */
final class NoOpTask implements Runnable {
    final PhotoFragment fragment;

    NoOpTask(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
    }
}
