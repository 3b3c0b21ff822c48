/*
 * Abstract bundle of four typefaces, each supplied by a subclass, that PriceRowBuilder applies to
 * the text views of one price row.
 */
package ru.prinotra.instaprice.price;

import android.content.Context;
import android.graphics.Typeface;

public abstract class FontSet {
	public Context context;
	public FontSet(Context context) {
		this.context = context;
	}
	
	abstract public Typeface primaryFont();
	abstract public Typeface secondaryFont();
	abstract public Typeface accentFont();
	abstract public Typeface priceFont();
}
