// Stand-in for the support library's ViewPager: shows the adapter's current page; a horizontal swipe moves to the next or previous page.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ViewPager extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    private int cur;
    private Object curObj;
    private int curPos;
    private OnPageChangeListener listener;
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private final int slop;
    private float downX;
    private boolean dragging;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PagerAdapter getAdapter() { return adapter; }

    public int getCurrentItem() { return cur; }

    public void setAdapter(PagerAdapter a) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            if (curObj != null) {
                adapter.startUpdate(this);
                adapter.destroyItem(this, curPos, curObj);
                adapter.finishUpdate(this);
                curObj = null;
            }
        }
        adapter = a;
        cur = 0;
        if (a != null) {
            a.registerDataSetObserver(observer);
            populate();
        }
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != cur;
        cur = item;
        // The page changes at once; the support library's setCurrentItem(int) scrolls smoothly to
        // it once the pager has been laid out.
        populate();
        if (changed) {
            for (OnPageChangeListener l : all()) l.onPageSelected(item);
            // onPageScrolled comes only once, after onPageSelected, with offset 0; the support
            // library sends it on each step of the scroll.
            for (OnPageChangeListener l : all()) l.onPageScrolled(item, 0f, 0);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener l) { listener = l; }

    public void addOnPageChangeListener(OnPageChangeListener l) { listeners.add(l); }

    public void removeOnPageChangeListener(OnPageChangeListener l) { listeners.remove(l); }

    private ArrayList<OnPageChangeListener> all() {
        ArrayList<OnPageChangeListener> r = new ArrayList<>(listeners);
        if (listener != null) r.add(0, listener);
        return r;
    }

    /** Keeps only the current page instantiated: the old one is destroyed when the current item moves. */
    private void populate() {
        if (adapter == null) return;
        int n = adapter.getCount();
        cur = Math.max(0, Math.min(cur, n - 1));
        adapter.startUpdate(this);
        if (curObj != null && (n == 0 || curPos != cur)) {
            adapter.destroyItem(this, curPos, curObj);
            curObj = null;
        }
        if (n > 0 && curObj == null) {
            curObj = adapter.instantiateItem(this, cur);
            curPos = cur;
        }
        adapter.finishUpdate(this);
    }

    private void dataSetChanged() {
        if (curObj != null) {
            int p = adapter.getItemPosition(curObj);
            if (p == PagerAdapter.POSITION_NONE) {
                adapter.startUpdate(this);
                adapter.destroyItem(this, curPos, curObj);
                adapter.finishUpdate(this);
                curObj = null;
            } else if (p != PagerAdapter.POSITION_UNCHANGED) {
                cur = curPos = p;
            }
        }
        populate();
    }

    private void state(int s) {
        for (OnPageChangeListener l : all()) l.onPageScrollStateChanged(s);
    }

    /** Returns true once a horizontal drag passes the touch slop. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > slop) {
                    dragging = true;
                    state(SCROLL_STATE_DRAGGING);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return adapter != null && track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null) return false;
        track(ev);
        int a = ev.getActionMasked();
        if ((a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            if (a == MotionEvent.ACTION_UP) {
                state(SCROLL_STATE_SETTLING);
                // Any drag past the slop moves exactly one page on release, whatever its length or
                // speed, and the page never follows the finger; the support library tracks the
                // finger and settles by drag distance and fling velocity.
                setCurrentItem(cur + (ev.getX() < downX ? 1 : -1));
            }
            // A cancelled drag goes straight to idle here, with no settling state in between.
            state(SCROLL_STATE_IDLE);
        }
        return true;
    }
}
