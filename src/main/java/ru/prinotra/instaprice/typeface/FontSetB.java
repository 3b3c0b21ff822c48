/*
 * Fills the four FontSet roles from just two TypefaceLoader typefaces, so that primary and
 * secondary text share the body typeface.
 */
package ru.prinotra.instaprice.typeface;

import android.content.Context;
import android.graphics.Typeface;

import ru.prinotra.instaprice.price.FontSet;
import ru.prinotra.instaprice.util.TypefaceLoader;

public final class FontSetB extends FontSet {
    @Override
    public final Typeface primaryFont() {
        return TypefaceLoader.bodyTypeface(context);
    }

    @Override
    public final Typeface secondaryFont() {
        return TypefaceLoader.bodyTypeface(context);
    }

    /**
     * Accent and price both use the accent typeface, so a price looks the same as accent text in
     * this set.
     */
    @Override
    public final Typeface accentFont() {
        return TypefaceLoader.accentTypeface(context);
    }

    @Override
    public final Typeface priceFont() {
        return TypefaceLoader.accentTypeface(context);
    }

    public FontSetB(Context context) {
        super(context);
    }
}
