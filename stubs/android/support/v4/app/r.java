// Stand-in for the support library's FragmentManager (obfuscated r).
package android.support.v4.app;

import android.app.Activity;

public class r extends FragmentManager {
    r(Activity activity) {
        super(activity);
    }
}
