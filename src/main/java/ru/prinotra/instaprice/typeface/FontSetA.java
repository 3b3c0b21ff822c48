/*
 * Gives each of the four FontSet roles its own TypefaceLoader typeface: title for primary,
 * subtitle for secondary, body for accent and price for price, each getter reading the inherited
 * context field.
 */
package ru.prinotra.instaprice.typeface;

import android.content.Context;
import android.graphics.Typeface;

import ru.prinotra.instaprice.price.FontSet;
import ru.prinotra.instaprice.util.TypefaceLoader;

public final class FontSetA extends FontSet {
	@Override
	public final Typeface primaryFont() {
		return TypefaceLoader.titleTypeface(context);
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
		return TypefaceLoader.priceTypeface(context);
	}

	/**
	 * The context goes only to FontSet; this class keeps no state of its own.
	 */
	public FontSetA(Context context) {
		super(context);
	}
}
