// Stand-in for AppCompat's AlertDialog.Builder (obfuscated n): collects params in field a and builds an m.
package android.support.v7.a;

import android.content.Context;
import android.content.DialogInterface;

public class n {
    public final Params a = new Params();
    private final Context context;
    private final int theme;

    public n(Context context) {
        this(context, 0);
    }

    public n(Context context, int theme) {
        this.context = context;
        this.theme = theme;
    }

    public n a(CharSequence title) { a.title = title; return this; }
    public n b(CharSequence message) { a.message = message; return this; }
    public n a(boolean cancelable) { a.cancelable = cancelable; return this; }
    public n a(CharSequence text, DialogInterface.OnClickListener l) { a.positive = text; a.positiveListener = l; return this; }
    public n b(CharSequence text, DialogInterface.OnClickListener l) { a.negative = text; a.negativeListener = l; return this; }

    /** create */
    public m a() {
        // The dialog is the platform AlertDialog, so it takes the platform dialog theme rather
        // than AppCompat's own dialog styling.
        m d = new m(context, theme);
        if (a.title != null) d.setTitle(a.title);
        if (a.message != null) d.setMessage(a.message);
        if (a.positive != null) d.setButton(DialogInterface.BUTTON_POSITIVE, a.positive, a.positiveListener);
        if (a.negative != null) d.setButton(DialogInterface.BUTTON_NEGATIVE, a.negative, a.negativeListener);
        if (a.m != null) d.setButton(DialogInterface.BUTTON_NEUTRAL, a.m, a.n);
        d.setCancelable(a.cancelable);
        if (a.cancelable) d.setCanceledOnTouchOutside(true);
        return d;
    }

    /** AlertParams; m and n are the neutral button's text and listener. */
    public static final class Params {
        public CharSequence title, message, positive, negative, m;
        public DialogInterface.OnClickListener positiveListener, negativeListener, n;
        public boolean cancelable = true;
    }
}
