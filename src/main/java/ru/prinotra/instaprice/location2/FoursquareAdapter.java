/*
 * Builds place rows and keeps the three child views in a holder stored as the row's tag, so
 * recycled rows skip the lookups; each call then sets the name, category and icon.
 */
package ru.prinotra.instaprice.location2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ru.prinotra.instaprice.foursquare.FoursquarePlace;
import ru.prinotra.instapricepro.R;

/**
 * Rows of places: icon, name and, below it, the category text.
 */
final class FoursquareAdapter extends ArrayAdapter<FoursquarePlace> {

	FoursquareAdapter(Context context) {
		// No list is passed, so the adapter starts empty.
		super(context, R.layout.row_foursquare);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_foursquare, parent, false);
			holder = new ViewHolder(this);
			holder.title = (TextView) convertView.findViewById(R.id.txtVenueName);
			holder.subtitle = (TextView) convertView.findViewById(R.id.txtVenueCategory);
			holder.icon = (ImageView) convertView.findViewById(R.id.imgVenueIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FoursquarePlace place = getItem(position);
		holder.title.setText(place.name);
		holder.subtitle.setText(place.categoryName);
		// iconRes is already a resource id, so it is used directly instead of being looked up by
		// name.
		holder.icon.setImageResource(place.iconRes);
		return convertView;
	}
}
