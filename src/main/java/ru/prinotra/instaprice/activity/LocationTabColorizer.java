/*
 * Gives the location tab strip one indicator colour, R.color.tabsScrollColor, for every tab. The
 * position is ignored, and the colour is read from resources on each call.
 */
package ru.prinotra.instaprice.activity;

import ru.prinotra.instaprice.slidingtab.TabColorizer;
import ru.prinotra.instapricepro.R;

final class LocationTabColorizer implements TabColorizer {

    final LocationActivity activity;

    LocationTabColorizer(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getIndicatorColor(int position) {
        return activity.getResources().getColor(R.color.tabsScrollColor);
    }


}
