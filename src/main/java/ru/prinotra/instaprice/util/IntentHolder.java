package ru.prinotra.instaprice.util;

import ru.prinotra.instaprice.intents.SetSkinIntent;

/**
 * Keeps the "skinSet" launch intent after the splash screen finishes.
 */
public final class IntentHolder {

    public static SetSkinIntent setSkinIntent;

}
