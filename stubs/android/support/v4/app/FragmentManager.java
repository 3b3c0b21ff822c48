// Stand-in for the support library's FragmentManager: hands on to the activity's platform FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentManager {
    final Activity h;

    FragmentManager(Activity activity) {
        h = activity;
    }

    android.app.FragmentManager p() {
        return h.getFragmentManager();
    }

    /** beginTransaction */
    public z a() {
        return new z(p().beginTransaction(), h);
    }

    /** findFragmentById */
    public Fragment a(int id) {
        return f(p().findFragmentById(id));
    }

    /** findFragmentByTag */
    public Fragment a(String tag) {
        return f(p().findFragmentByTag(tag));
    }

    private static Fragment f(android.app.Fragment f) {
        return f instanceof Fragment ? (Fragment) f : null;
    }
}
