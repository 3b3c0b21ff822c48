package ru.prinotra.instaprice.camera2;

/**
 * Running this task has no effect. The byte constructor argument is ignored.
 */
final class NoOpTask implements Runnable {
    final PhotoFragment fragment;

    private NoOpTask(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    NoOpTask(PhotoFragment photoFragment, byte b) {
        this(photoFragment);
    }

    @Override // java.lang.Runnable
    public final void run() {
    }
}
