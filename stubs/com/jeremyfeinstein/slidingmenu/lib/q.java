// Stand-in for SlidingMenu.OnOpenedListener (obfuscated q): a() runs when the menu opens.
package com.jeremyfeinstein.slidingmenu.lib;

public interface q {
    void a();
}
