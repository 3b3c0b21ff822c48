/*
 * Reuses a recycled row when the list offers one, or else inflates the layout given at
 * construction, then sets the image and the text from the item at that position.
 */
package ru.prinotra.instaprice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.prinotra.instaprice.model.ProductInfo;
import ru.prinotra.instaprice.util.ResourceUtils;
import ru.prinotra.instapricepro.R;

/**
 * Currency list rows: the flag drawable named by imageUrl and the currency name.
 */
public final class CurrencyAdapter extends ArrayAdapter<ProductInfo> {
	/**
	 * Layout id kept for inflating rows; the same id is also passed to the superclass.
	 */
	private final int rowLayout;

	public CurrencyAdapter(Context context, int rowLayout, ArrayList<ProductInfo> currencies) {
		super(context, rowLayout, currencies);
		this.rowLayout = rowLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are rebound in full, so both views are set on every call and no earlier
		// currency's flag or name stays behind.
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		ProductInfo currency = getItem(position);
		((ImageView) row.findViewById(R.id.imgCurrency)).setImageResource(ResourceUtils.getResourceId(getContext(), "drawable", currency.imageUrl));
		((TextView) row.findViewById(R.id.txtCurrency)).setText(currency.name);
		return row;
	}
}
