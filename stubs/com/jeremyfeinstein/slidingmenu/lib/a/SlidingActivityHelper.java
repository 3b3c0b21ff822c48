// Stand-in for the SlidingMenu library's SlidingActivityHelper: holds the activity's SlidingMenu (field b).
package com.jeremyfeinstein.slidingmenu.lib.a;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {
    public final SlidingMenu b;

    SlidingActivityHelper(SlidingMenu menu) {
        b = menu;
    }

    /** showContent: closes the menu. */
    public void a() {
        b.showContent();
    }
}
