/*
 * Gives primary and secondary text the subtitle typeface and accent text the body typeface, the
 * same as FontSetI.
 */
package ru.prinotra.instaprice.typeface;

import android.content.Context;
import android.graphics.Typeface;

import ru.prinotra.instaprice.price.FontSet;
import ru.prinotra.instaprice.util.TypefaceLoader;

public final class FontSetJ extends FontSet {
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

    /**
     * Prices take the cost typeface, the single role in which this set differs from FontSetI.
     */
    @Override
    public final Typeface priceFont() {
        return TypefaceLoader.costTypeface(context);
    }

    public FontSetJ(Context context) {
        super(context);
    }
}
