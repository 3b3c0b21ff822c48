package ru.prinotra.instaprice.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the price-tag views PriceRowFactory appends to views; PhotoFragment clears the list
 * before each rebuild, and POSITION_NONE makes the pager drop the old pages.
 */
public final class PhotoPagerAdapter extends PagerAdapter {
	Context context;
	public List<View> views = new ArrayList<View>();

	public PhotoPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
