/*
 * Holds the title, subtitle and icon views of one row, plus the FoursquareAdapter it was given.
 */
package ru.prinotra.instaprice.location2;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

	private final FoursquareAdapter adapter;
	TextView title;
	TextView subtitle;
	ImageView icon;

	ViewHolder(FoursquareAdapter adapter) {
		this.adapter = adapter;
	}
}
