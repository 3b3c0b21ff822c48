/*
 * Uses the accent typeface for three of the four FontSet roles; only secondary text differs.
 */
package ru.prinotra.instaprice.typeface;

import android.content.Context;
import android.graphics.Typeface;

import ru.prinotra.instaprice.price.FontSet;
import ru.prinotra.instaprice.util.TypefaceLoader;

public final class FontSetC extends FontSet {
    @Override
    public final Typeface primaryFont() {
        return TypefaceLoader.accentTypeface(context);
    }

    @Override
    public final Typeface secondaryFont() {
        // Secondary text takes the price typeface, while priceFont itself returns the accent
        // typeface, so a price and secondary text look different here.
        return TypefaceLoader.priceTypeface(context);
    }

    @Override
    public final Typeface accentFont() {
        return TypefaceLoader.accentTypeface(context);
    }

    @Override
    public final Typeface priceFont() {
        return TypefaceLoader.accentTypeface(context);
    }

    public FontSetC(Context context) {
        super(context);
    }
}
