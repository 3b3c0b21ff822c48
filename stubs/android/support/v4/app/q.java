// Stand-in for the support library's FragmentManagerImpl (obfuscated q).
package android.support.v4.app;

import android.app.Activity;

public class q extends r {
    q(Activity activity) {
        super(activity);
    }
}
