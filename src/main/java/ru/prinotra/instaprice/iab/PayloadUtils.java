/*
 * Encodes bytes as Base64 text on a single line, without line breaks.
 */
package ru.prinotra.instaprice.iab;

import android.util.Base64;

public final class PayloadUtils {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
