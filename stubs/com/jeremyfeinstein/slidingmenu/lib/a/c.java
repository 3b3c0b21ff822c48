// Stand-in for the SlidingMenu library's SlidingFragmentActivity (obfuscated a.c): the content view sits above a menu view set by setBehindContentView.
package com.jeremyfeinstein.slidingmenu.lib.a;

import android.os.Bundle;
import android.support.v4.app.l;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class c extends l {
    public SlidingActivityHelper n_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        n_2 = new SlidingActivityHelper(new SlidingMenu(this));
    }

    private void show() {
        if (n_2.b.getParent() == null) super.setContentView(n_2.b);
    }

    @Override
    public void setContentView(int layoutResID) {
        n_2.b.getContent().removeAllViews();
        getLayoutInflater().inflate(layoutResID, n_2.b.getContent(), true);
        show();
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        n_2.b.getContent().removeAllViews();
        n_2.b.getContent().addView(view, params);
        show();
    }

    public void setBehindContentView(View view) {
        n_2.b.setMenu(view);
        show();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        boolean open = savedInstanceState != null && (savedInstanceState.getBoolean("SlidingActivityHelper.open")
                || savedInstanceState.getBoolean("SlidingActivityHelper.secondary"));
        if (open) n_2.b.showMenu(); else n_2.b.showContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SlidingActivityHelper.open", n_2.b.a());
        outState.putBoolean("SlidingActivityHelper.secondary", false);
    }
}
