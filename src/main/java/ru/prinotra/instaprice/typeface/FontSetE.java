/*
 * Pairs the banner typeface for primary and secondary text with the label typeface for accent
 * text.
 */
package ru.prinotra.instaprice.typeface;

import android.content.Context;
import android.graphics.Typeface;

import ru.prinotra.instaprice.price.FontSet;
import ru.prinotra.instaprice.util.TypefaceLoader;

public final class FontSetE extends FontSet {
    @Override
    public final Typeface primaryFont() {
        return TypefaceLoader.bannerTypeface(context);
    }

    @Override
    public final Typeface secondaryFont() {
        return TypefaceLoader.bannerTypeface(context);
    }

    @Override
    public final Typeface accentFont() {
        return TypefaceLoader.labelTypeface(context);
    }

    @Override
    public final Typeface priceFont() {
        // Prices use the tag typeface, and this is the only role mapped to it.
        return TypefaceLoader.tagTypeface(context);
    }

    /**
     * The context is handed to FontSet, and the getters above read it again on each call.
     */
    public FontSetE(Context context) {
        super(context);
    }
}
