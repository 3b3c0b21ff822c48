/*
 * Global Resources slot. It stays null until some code assigns it.
 */
package ru.prinotra.instaprice.util;

import android.content.res.Resources;

public final class ResourcesHolder {

    public static Resources resources;

}
