// Stand-in for the support library's Fragment (r22, obfuscated member names): an android.app.Fragment whose lifecycle calls the short-named hooks.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * This stub's Fragment extends android.app.Fragment, is run by the platform FragmentManager and
 * calls its hooks from the platform lifecycle. The support library's Fragment extends no platform
 * Fragment and is run by its own FragmentManager.
 */
public class Fragment extends android.app.Fragment {
    /** Host activity, view, parent fragment, retain flag, detached, removing, arguments; kept from the platform state. */
    public l D;
    public View S;
    public Fragment F;
    public boolean L;
    public boolean K;
    public boolean w_2;
    public Bundle r_2;

    public Fragment() {
    }

    private void sync() {
        Activity a = getActivity();
        D = a instanceof l ? (l) a : null;
        android.app.Fragment p = getParentFragment();
        F = p instanceof Fragment ? (Fragment) p : null;
        K = isDetached();
        w_2 = isRemoving();
        r_2 = getArguments();
        S = getView();
        if (L != getRetainInstance()) setRetainInstance(L);
    }

    // Hooks: empty here, subclasses override them and call super.
    public void a(Bundle savedInstanceState) {}
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void a(View view, Bundle savedInstanceState) {}
    public void c(Bundle savedInstanceState) {}
    public void c() {}
    public void j() {}
    public void k() {}
    public void e() {}
    public void l() {}
    public void a() {}
    public void d(Bundle outState) {}
    public void a(int requestCode, int resultCode, Intent data) {}

    // Calls.
    public void e(Bundle args) { setArguments(args); r_2 = args; }
    public final boolean g() { return isAdded(); }
    public final Resources f() { return getResources(); }
    public final String a(int resId) { return getString(resId); }
    public void a(Intent intent) { startActivity(intent); }
    public void a(Intent intent, int requestCode) { startActivityForResult(intent, requestCode); }

    // Platform lifecycle handing on to the hooks.
    @Override public void onAttach(Activity activity) { super.onAttach(activity); sync(); }
    @Override public void onCreate(Bundle s) { super.onCreate(s); sync(); a(s); }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle s) { sync(); return a(inflater, container, s); }
    @Override public void onViewCreated(View view, Bundle s) { super.onViewCreated(view, s); sync(); a(view, s); }
    @Override public void onActivityCreated(Bundle s) { super.onActivityCreated(s); sync(); c(s); }
    @Override public void onStart() { super.onStart(); sync(); c(); }
    @Override public void onResume() { super.onResume(); sync(); j(); }
    @Override public void onPause() { super.onPause(); sync(); k(); }
    @Override public void onStop() { super.onStop(); sync(); e(); }
    @Override public void onDestroyView() { super.onDestroyView(); S = null; }
    @Override public void onDestroy() { super.onDestroy(); sync(); l(); }
    @Override public void onDetach() { super.onDetach(); a(); D = null; }
    @Override public void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); d(outState); }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); a(requestCode, resultCode, data); }
}
