/*
 * On the sliding menu's close callback, re-applies the menu's settings to the photo screen. It
 * requests a rate for the current rate text, refreshes the currency views, then redraws the photo
 * pager.
 */
package ru.prinotra.instaprice.camera2;

import com.jeremyfeinstein.slidingmenu.lib.o;

/**
 * Callback for when the sliding menu closes.
 */
final class MenuClosedListener implements o {
    final PhotoFragment fragment;

    MenuClosedListener(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    @Override // com.jeremyfeinstein.slidingmenu.lib.o
    public final void a() {
        this.fragment.requestRate(String.valueOf(this.fragment.rateText.getText()));
        this.fragment.updateCurrencyViews();
        this.fragment.refreshPager();
    }
}
