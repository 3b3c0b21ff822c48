/*
 * Fills the venue list once a venue search finishes and swaps the progress bar and list while it
 * runs. The list starts with the current location's country, province, city and street, each one
 * only if non-empty. The found venues follow, shown as name plus "category, distance" text. All
 * state is read from and written to fields of the owning FoursquareListFragment.
 */
package ru.prinotra.instaprice.location2;

import android.view.View;

import java.util.ArrayList;

import ru.prinotra.instaprice.callback.LoadingCallback;
import ru.prinotra.instaprice.foursquare.FoursquarePlace;
import ru.prinotra.instapricepro.R;

final class FoursquareListCallback implements LoadingCallback {

	private final FoursquareListFragment fragment;

	FoursquareListCallback(FoursquareListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaded() {
		// The list is filled before it is made visible, so it never appears empty between the two
		// steps.
		fillList();
		fragment.progressBar.setVisibility(View.GONE);
		fragment.list.setVisibility(View.VISIBLE);
	}

	private void fillList() {
		ArrayList<FoursquarePlace> venues = fragment.venueModel.venues;
		// A fresh adapter on every load replaces any earlier rows instead of appending to them.
		fragment.adapter = new FoursquareAdapter( fragment.D);
		String country = fragment.localization.country;
		if( !country.isEmpty() ) {
			fragment.adapter.add(new FoursquarePlace(country, "", R.drawable.foursquare_default));
		}
		String province = fragment.localization.province;
		if( !province.isEmpty() ) {
			fragment.adapter.add(new FoursquarePlace(province, "", R.drawable.foursquare_default));
		}
		String city = fragment.localization.currentCity;
		if( !city.isEmpty() ) {
			fragment.adapter.add(new FoursquarePlace(city, "", R.drawable.foursquare_default));
			// A city containing a comma also adds its part before the first comma: "A, B" gives
			// the rows "A, B" and "A".
			int index = city.indexOf(",");
			if( index != -1 ) {
				city = city.substring(0, index);
				fragment.adapter.add(new FoursquarePlace(city, "", R.drawable.foursquare_default));
			}
		}
		String street = fragment.localization.street;
		if( !street.isEmpty() ) {
			fragment.adapter.add(new FoursquarePlace(street, "", R.drawable.foursquare_default));
		}

		if (venues != null) {
			// One builder serves every venue; its length is reset to 0 before each use.
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < venues.size(); i++) {
				FoursquarePlace venue = venues.get(i);
				String name = venue.name;
				String category = venue.categoryName;
				int icon = venue.iconRes;
				int distance = venue.distance;
				// An empty entry ends the list; items stay unclickable then
				if (name == null && distance == 0 && category == null && icon == 0) {
					fragment.list.setAdapter( fragment.adapter );
					return;
				}
				stringBuilder.setLength(0);
				// For category "Cafe" and distance 120, the subtitle is "Cafe, 120" followed by
				// the meters string.
				stringBuilder.append(category).append(", ").append(distance).append(fragment.a(R.string.foursquare_meters));
				venue = new FoursquarePlace(name, stringBuilder.toString(), icon);
				fragment.adapter.add(venue);
			}

			fragment.list.setAdapter( fragment.adapter );
			// The fragment handles item clicks only when the whole venue list was read without
			// meeting an empty entry.
			fragment.list.setOnItemClickListener(fragment);
		} else {
			// Without a venue list, only the location rows are shown and no click listener is set.
			fragment.list.setAdapter( fragment.adapter);
		}
	}

	@Override
	public void onLoadingStarted() {
		// Hides the list and shows the spinner until onLoaded reverses both.
		fragment.progressBar.setVisibility(View.VISIBLE);
		fragment.list.setVisibility(View.GONE);
	}
}
