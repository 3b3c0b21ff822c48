package ru.prinotra.instaprice.util;

public final class CodePointSpacer {

    // Inserts a space after every code point and trims the result
    public static String spaceCodePoints(String s) {
        // Two slots per char. A surrogate pair is two chars but one code point, which leaves zero
        // slots at the end; trim() removes them along with the last space.
        final int len = s.length();
        int[] dst = new int[len + len];
        int count = 0;
        int index = 0;
        while (index < len) {
            final int cp = s.codePointAt(index);
            index += Character.charCount(cp);
            dst[count++] = cp;
            dst[count++] = 32;
        }
        return new String(dst, 0, len + len).trim();
    }

}
