package ru.prinotra.instaprice.task;

/**
 * Has no members; CancellableTask only clears it in release.
 */
abstract class ProgressListener {}
