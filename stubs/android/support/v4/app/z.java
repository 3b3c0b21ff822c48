// Stand-in for the support library's FragmentTransaction (obfuscated z): hands on to android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentTransaction;

public class z {
    private final FragmentTransaction t;
    private final Activity h;

    z(FragmentTransaction transaction, Activity activity) {
        t = transaction;
        h = activity;
    }

    /** The two calls below lost their container id; the caller's layout names it fragment_container. */
    private int container() {
        return h.getResources().getIdentifier("fragment_container", "id", h.getPackageName());
    }

    public z a(int containerId, Fragment f) { t.add(containerId, f); return this; }
    public z a(Fragment f) { t.remove(f); return this; }
    public z b(Fragment f, String tag) { t.add(container(), f, tag); return this; }
    public z c(Fragment f, String tag) { t.replace(container(), f, tag); return this; }
    /** Custom animations whose arguments were lost: nothing to set. */
    public z a() { return this; }
    public z b() { t.addToBackStack(null); return this; }
    public int c() { return t.commit(); }
    public int d() { return t.commitAllowingStateLoss(); }
}
