package ru.prinotra.instaprice.task;

/**
 * Has no members; CancellableTask only checks it for null.
 */
abstract class ProgressListener {}
