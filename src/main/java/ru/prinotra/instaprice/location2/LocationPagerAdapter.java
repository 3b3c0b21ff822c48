/*
 * Maps page position 0 to the venue list fragment and position 1 to the manual entry fragment,
 * with page titles taken from the given array by position.
 */
package ru.prinotra.instaprice.location2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.y;

/**
 * Адаптер для страниц с местоположением
 */
public final class LocationPagerAdapter extends y {
	CharSequence titles[];
	int count;

	public LocationPagerAdapter(FragmentManager fm, CharSequence[] titles) {
		super(fm);

		this.titles = titles;
		// The page count is fixed at 2 whatever the array length, so titles needs at least two
		// entries.
		this.count = 2;

	}

	@Override
	public int c() {
		return count;
	}

	@Override
	public CharSequence b(int position) {
		return titles[position];
	}

	@Override
	public Fragment a(int i) {
		// Positions other than 0 and 1 get a plain empty Fragment.
		Fragment f = new Fragment();

		switch( i ) {
			case 0:
				f = new FoursquareListFragment();
				break;
			case 1:
				f = new ManualLocationFragment();
				break;
		}

		return f;
	}
}
