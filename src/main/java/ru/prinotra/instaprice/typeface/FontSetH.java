/*
 * Uses the display typeface for primary and secondary text, the label typeface for accent text and
 * the amount typeface for prices.
 */
package ru.prinotra.instaprice.typeface;

import android.content.Context;
import android.graphics.Typeface;

import ru.prinotra.instaprice.price.FontSet;
import ru.prinotra.instaprice.util.TypefaceLoader;

public final class FontSetH extends FontSet {
    @Override
    public final Typeface primaryFont() {
        return TypefaceLoader.displayTypeface(context);
    }

    @Override
    public final Typeface secondaryFont() {
        return TypefaceLoader.displayTypeface(context);
    }

    @Override
    public final Typeface accentFont() {
        return TypefaceLoader.labelTypeface(context);
    }

    /**
     * The amount typeface is shared with FontSetI, which gives its other roles subtitle and body
     * instead of display and label.
     */
    @Override
    public final Typeface priceFont() {
        return TypefaceLoader.amountTypeface(context);
    }

    public FontSetH(Context context) {
        super(context);
    }
}
