// Stand-in for SlidingMenu.OnClosedListener (obfuscated o): a() runs when the menu closes.
package com.jeremyfeinstein.slidingmenu.lib;

public interface o {
    void a();
}
