/*
 * Maps each text role on a price tag to a system font family name and style through
 * Typeface.create, with no caching in this class. Roles overlap: body and title differ only by
 * bold, headline and amount share the condensed family, number and cost share monospace, and price
 * and accent share serif.
 */
package ru.prinotra.instaprice.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The price-tag font roles, taken from the device's installed families (no font files).
 */
public final class TypefaceLoader {
	public static Typeface titleTypeface(Context context) {
		return Typeface.create("sans-serif", Typeface.BOLD);
	}

	public static Typeface subtitleTypeface(Context context) {
		return Typeface.create("sans-serif-light", Typeface.NORMAL);
	}

	public static Typeface bodyTypeface(Context context) {
		return Typeface.create("sans-serif", Typeface.NORMAL);
	}

	public static Typeface priceTypeface(Context context) {
		return Typeface.create("serif", Typeface.BOLD);
	}

	public static Typeface accentTypeface(Context context) {
		return Typeface.create("serif", Typeface.ITALIC);
	}

	public static Typeface headlineTypeface(Context context) {
		return Typeface.create("sans-serif-condensed", Typeface.BOLD);
	}

	public static Typeface numberTypeface(Context context) {
		return Typeface.create("monospace", Typeface.BOLD);
	}

	/**
	 * Black and medium name weights within the sans-serif family, so the style argument stays
	 * NORMAL.
	 */
	public static Typeface bannerTypeface(Context context) {
		return Typeface.create("sans-serif-black", Typeface.NORMAL);
	}

	public static Typeface labelTypeface(Context context) {
		return Typeface.create("sans-serif-medium", Typeface.NORMAL);
	}

	/**
	 * Casual and cursive are generic family names; what they look like depends on the fonts
	 * installed on the device.
	 */
	public static Typeface tagTypeface(Context context) {
		return Typeface.create("casual", Typeface.NORMAL);
	}

	public static Typeface displayTypeface(Context context) {
		return Typeface.create("cursive", Typeface.NORMAL);
	}

	public static Typeface amountTypeface(Context context) {
		return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
	}

	public static Typeface costTypeface(Context context) {
		return Typeface.create("monospace", Typeface.NORMAL);
	}
}
