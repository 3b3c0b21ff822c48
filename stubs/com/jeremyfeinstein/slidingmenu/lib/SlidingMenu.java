// Stand-in for the SlidingMenu library's SlidingMenu: a menu view behind the content, which slides aside to show it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private final FrameLayout behind;
    private final FrameLayout above;
    private boolean open;
    private boolean slidingEnabled = true;
    private int mode;
    private int touchModeAbove;
    private int touchModeBehind;
    private int behindOffset;
    private float behindScrollScale;
    private o closedListener;
    private q openedListener;
    private final int slop;
    private float downX;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FrameLayout getContent() { return above; }

    public void setMenu(View v) {
        behind.removeAllViews();
        behind.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Stored but never applied, so the menu shows none of the library's parallax while the content
     * moves.
     */
    public void setBehindScrollScale(float f) { behindScrollScale = f; }
    public void setBehindOffsetRes(int res) { behindOffset = getResources().getDimensionPixelSize(res); requestLayout(); }
    /** 0 = menu on the left, 1 = on the right. */
    public void setMode(int m) {
        // Mode 2, which the library uses for menus on both sides, is laid out as left here, with
        // no second menu.
        mode = m;
        ((LayoutParams) behind.getLayoutParams()).gravity = m == 1 ? Gravity.RIGHT : Gravity.LEFT;
        requestLayout();
    }
    /** 0 = margin, 1 = full screen, 2 = none: where a drag may open (above) or close (behind) the menu. */
    public void setTouchModeAbove(int m) { touchModeAbove = m; }
    public void setTouchModeBehind(int m) { touchModeBehind = m; }
    public void setSlidingEnabled(boolean b) { slidingEnabled = b; }
    public void setOnClosedListener(o l) { closedListener = l; }
    public void setOnOpenedListener(q l) { openedListener = l; }

    /** isMenuShowing */
    public boolean a() { return open; }

    /** toggle: opens a closed menu, closes an open one. */
    public void a(boolean animate) {
        // The animate flag is ignored: the menu always jumps open or shut, where the library
        // slides it.
        if (open) showContent(); else showMenu();
    }

    public void showMenu() { set(true); }

    public void showContent() { set(false); }

    private void set(boolean o) {
        boolean changed = o != open;
        open = o;
        place();
        if (changed && o && openedListener != null) openedListener.a();
        if (changed && !o && closedListener != null) closedListener.a();
    }

    private int menuWidth() { return Math.max(0, getWidth() - behindOffset); }

    private void place() {
        behind.setVisibility(open ? VISIBLE : INVISIBLE);
        above.setTranslationX(open ? (mode == 1 ? -menuWidth() : menuWidth()) : 0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - behindOffset), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        place();
    }

    /** Whether x lies on the content's edge strip (margin mode) or anywhere on it (full screen). */
    private boolean onContent(float x, int touchMode) {
        if (touchMode == 2) return false;
        float left = above.getTranslationX(), right = left + getWidth();
        if (touchMode == 1) return x >= left && x <= right;
        int margin = (int) (48 * getResources().getDisplayMetrics().density);
        return mode == 1 ? x >= right - margin && x <= right : x >= left && x <= left + margin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                dragging = false;
                // An open menu closes on a tap on the content beside it.
                return open && onContent(x, 1);
            case MotionEvent.ACTION_MOVE:
                if (slidingEnabled && Math.abs(x - downX) > slop && onContent(downX, open ? touchModeBehind : touchModeAbove)) dragging = true;
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                return open || slidingEnabled;
            case MotionEvent.ACTION_UP:
                float dx = mode == 1 ? downX - x : x - downX;
                // The content does not follow the finger during a drag; on release any drag past
                // the slop opens or closes by direction alone, while the library tracks the finger
                // and settles by distance and speed.
                if (dragging) set(dx > 0);
                else if (open && onContent(x, 1)) showContent();
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
