package ru.prinotra.instaprice.util;

import java.util.Locale;

/**
 * Language code of the default locale, e.g. "ru", for the maps "language=" and venue "locale="
 * parameters.
 */
public final class LocaleUtils {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
