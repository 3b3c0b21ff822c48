/*
 * Uses the same banner and label mapping as FontSetE for the first three roles, but takes prices
 * from the title typeface.
 */
package ru.prinotra.instaprice.typeface;

import android.content.Context;
import android.graphics.Typeface;

import ru.prinotra.instaprice.price.FontSet;
import ru.prinotra.instaprice.util.TypefaceLoader;

public final class FontSetF extends FontSet {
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
        // This price role is the only point where this set differs from FontSetE.
        return TypefaceLoader.titleTypeface(context);
    }

    public FontSetF(Context context) {
        super(context);
    }
}
