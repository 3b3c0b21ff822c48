/*
 * Uses the body typeface for primary and secondary text and the label typeface for accent text.
 */
package ru.prinotra.instaprice.typeface;

import android.content.Context;
import android.graphics.Typeface;

import ru.prinotra.instaprice.price.FontSet;
import ru.prinotra.instaprice.util.TypefaceLoader;

public final class FontSetG extends FontSet {
	@Override
	public final Typeface primaryFont() {
		return TypefaceLoader.bodyTypeface(context);
	}

	@Override
	public final Typeface secondaryFont() {
		return TypefaceLoader.bodyTypeface(context);
	}

	@Override
	public final Typeface accentFont() {
		return TypefaceLoader.labelTypeface(context);
	}

	@Override
	public final Typeface priceFont() {
		// Prices use the title typeface as in FontSetF, so the two sets differ only in their
		// primary and secondary roles.
		return TypefaceLoader.titleTypeface(context);
	}

	public FontSetG(Context context) {
		super(context);
	}
}
