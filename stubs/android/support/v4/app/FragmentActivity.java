// Stand-in for the support library's FragmentActivity (kept name); the obfuscated l below it holds the fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
