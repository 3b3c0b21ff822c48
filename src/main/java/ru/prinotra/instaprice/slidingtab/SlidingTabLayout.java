/*
 * setViewPager rebuilds the strip with one text tab per adapter page and becomes the pager's page
 * listener. A tap maps the tab's child index to a page, and page selection marks the matching tab
 * and redraws, so onDraw can paint the bar under it.
 */
package ru.prinotra.instaprice.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip with one tab per page title of a ViewPager's adapter. A tap selects its page, and the
 * selected tab follows the pager, underlined in the colorizer's colour.
 */
public class SlidingTabLayout extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private boolean distributeEvenly;
    private TabColorizer colorizer;
    private final Paint indicatorPaint = new Paint();
    private int selected;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; this makes the indicator drawing run.
        setWillNotDraw(false);
    }

    /**
     * Takes effect only for tabs built by a later setViewPager call.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setOnClickListener(this);
            // When spread evenly, each tab has zero width and weight 1, so four tabs each get a
            // quarter of the strip; otherwise a tab is as wide as its text.
            addView(tab, distributeEvenly ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Marks the pager's current page at once, because no selection event fires for it.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View tab) {
        // The child index equals the page position because the tabs were added in page order after
        // removeAllViews.
        viewPager.setCurrentItem(indexOfChild(tab));
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds check skips drawing when the selected page has no tab, as before
        // setViewPager.
        if (colorizer != null && selected < getChildCount()) {
            View tab = getChildAt(selected);
            indicatorPaint.setColor(colorizer.getIndicatorColor(selected));
            // The bar is three density-independent pixels tall, e.g. 9 px on a density-3 screen,
            // and spans the tab's left and right edges.
            canvas.drawRect(tab.getLeft(), getHeight() - 3 * getResources().getDisplayMetrics().density, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
