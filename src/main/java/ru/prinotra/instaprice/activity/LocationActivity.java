/*
 * Full-screen screen with two swipeable pages under a sliding tab strip. onCreate builds the page
 * titles and hands them to a LocationPagerAdapter, then sets that adapter on the pager. Last, it
 * binds the tab strip, which spreads its tabs evenly and takes its indicator colour from
 * LocationTabColorizer.
 */
package ru.prinotra.instaprice.activity;

import android.os.Bundle;
import android.support.v4.app.l;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import ru.prinotra.instaprice.location2.LocationPagerAdapter;
import ru.prinotra.instaprice.slidingtab.SlidingTabLayout;
import ru.prinotra.instapricepro.R;

public class LocationActivity extends l {

    ViewPager pager;
    LocationPagerAdapter adapter;
    SlidingTabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Window window = getWindow();

        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Titles are indexed by page position: page 0 is the Foursquare tab, page 1 the
        // custom-location tab.
        CharSequence[] tabTitles = new CharSequence[2];
        tabTitles[0] = getString(R.string.location_foursquare);
        tabTitles[1] = getString(R.string.location_custom);
        adapter = new LocationPagerAdapter(b, tabTitles);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        this.tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        this.tabs.setDistributeEvenly(true);
        this.tabs.setCustomTabColorizer(new LocationTabColorizer(this));
        this.tabs.setViewPager(pager);
    }

}
