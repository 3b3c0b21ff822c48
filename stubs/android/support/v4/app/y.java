// Stand-in for the support library's FragmentPagerAdapter (obfuscated y): pages are fragments added into the pager.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class y extends PagerAdapter {
    private final FragmentManager m;
    private FragmentTransaction t;

    public y(FragmentManager fm) {
        m = fm;
    }

    /** getItem */
    public abstract Fragment a(int position);

    /** getCount */
    public abstract int c();

    /** getPageTitle */
    public CharSequence b(int position) {
        return null;
    }

    @Override public int getCount() { return c(); }
    @Override public CharSequence getPageTitle(int position) { return b(position); }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (container.getId() == View.NO_ID) container.setId(View.generateViewId());
        // The tag ends in the position rather than in an overridable item id as in the support
        // FragmentPagerAdapter, so a page's fragment is found again only by its position.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        if (t == null) t = m.p().beginTransaction();
        android.app.Fragment f = m.p().findFragmentByTag(tag);
        if (f != null) {
            t.attach(f);
        } else {
            f = a(position);
            t.add(container.getId(), f, tag);
        }
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (t == null) t = m.p().beginTransaction();
        t.detach((android.app.Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (t != null) {
            t.commitAllowingStateLoss();
            t = null;
            m.p().executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }
}
