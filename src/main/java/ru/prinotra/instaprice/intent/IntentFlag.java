package ru.prinotra.instaprice.intent;

/**
 * Base class for values read from intent extras.
 */
public abstract class IntentFlag {}
