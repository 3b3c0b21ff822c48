/*
 * Owns the inflated view of one price row and the child views PriceRowBuilder looks up in it. The
 * constructor turns a layout name into a resource id and inflates that layout with no parent.
 * truncateText clips a text view's content in place.
 */
package ru.prinotra.instaprice.price;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.prinotra.instaprice.settings.SettingsCache;
import ru.prinotra.instaprice.util.ResourceUtils;

public final class PriceViewHolder
{
	Context context;
	SettingsCache settings;
	
	View root;
	
	RelativeLayout fromLayout, toLayout;
	public TextView priceFrom, priceTo, place, comment;
	public TextView currencyFrom, currencyTo;
	public TextView slash;
	public ImageView logo;

	/**
	 * Non-text views, null included, are left untouched, and the empty string returned carries
	 * nothing. Example: 12 characters with a limit of 10 become the first 10 plus "...", 13 in
	 * all.
	 */
	static String truncateText(View view, int length) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;

			String text = textView.getText().toString();

			if (text.length() > length)
				text = text.substring(0, length) + "...";

			textView.setText(text);
		}
		return "";
	}
	
	public PriceViewHolder(Context context, SettingsCache settings, String layoutName) {
		this.context = context;
		this.settings = settings;
		
		int layoutId = ResourceUtils.getResourceId(this.context, "layout", layoutName);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = inflater.inflate(layoutId, null, false);
	}
}
