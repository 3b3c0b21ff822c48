// Stand-in for the support library's FragmentActivity (obfuscated l): field b is the fragment manager over the platform's.
package android.support.v4.app;

public class l extends FragmentActivity {
    public final q b = new q(this);

    /** Back first pops the fragment back stack, as the support FragmentActivity does. */
    @Override
    public void onBackPressed() {
        android.app.FragmentManager fm = b.p();
        if (!fm.isStateSaved() && fm.popBackStackImmediate()) return;
        super.onBackPressed();
    }
}
