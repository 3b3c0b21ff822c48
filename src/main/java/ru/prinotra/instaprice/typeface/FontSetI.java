/*
 * Uses the subtitle typeface for both primary and secondary text and the body typeface for accent
 * text.
 */
package ru.prinotra.instaprice.typeface;

import android.content.Context;
import android.graphics.Typeface;

import ru.prinotra.instaprice.price.FontSet;
import ru.prinotra.instaprice.util.TypefaceLoader;

public final class FontSetI extends FontSet {
    @Override
    public final Typeface primaryFont() {
        return TypefaceLoader.subtitleTypeface(context);
    }

    @Override
    public final Typeface secondaryFont() {
        return TypefaceLoader.subtitleTypeface(context);
    }

    @Override
    public final Typeface accentFont() {
        return TypefaceLoader.bodyTypeface(context);
    }

    @Override
    public final Typeface priceFont() {
        // Prices use the amount typeface; FontSetJ repeats the other three roles and swaps only
        // this one.
        return TypefaceLoader.amountTypeface(context);
    }

    public FontSetI(Context context) {
        super(context);
    }
}
