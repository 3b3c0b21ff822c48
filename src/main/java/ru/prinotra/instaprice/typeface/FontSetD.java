/*
 * Uses the headline typeface for both primary and secondary text, the accent typeface for accent
 * text and the number typeface for prices.
 */
package ru.prinotra.instaprice.typeface;

import android.content.Context;
import android.graphics.Typeface;

import ru.prinotra.instaprice.price.FontSet;
import ru.prinotra.instaprice.util.TypefaceLoader;

public final class FontSetD extends FontSet {
	@Override
	public final Typeface primaryFont() {
		return TypefaceLoader.headlineTypeface(context);
	}

	@Override
	public final Typeface secondaryFont() {
		return TypefaceLoader.headlineTypeface(context);
	}

	@Override
	public final Typeface accentFont() {
		return TypefaceLoader.accentTypeface(context);
	}

	@Override
	public final Typeface priceFont() {
		// Price is the only role in this set that uses the number typeface.
		return TypefaceLoader.numberTypeface(context);
	}

	public FontSetD(Context context) {
		super(context);
	}
}
