// Stand-in for the support library's obfuscated ListFragment base (ah); the list logic is in ListFragment.
package android.support.v4.app;

public class ah extends Fragment {
}
