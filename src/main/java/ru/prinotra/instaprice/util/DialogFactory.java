/*
 * Both overloads create an n on the given context, hand it the title, the message and then button
 * texts with their listeners, and return what its a() yields, an m. The first overload adds a
 * second text and listener through b(...). The second instead passes the cancelable flag through
 * a(boolean) before building.
 */
package ru.prinotra.instaprice.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.a.m;
import android.support.v7.a.n;

/**
 * Builds alert dialogs; a null text leaves that part out.
 */
public final class DialogFactory {

    public static m createDialog(Context context, String title, String message, String positiveText,
            DialogInterface.OnClickListener positiveListener, String negativeText,
            DialogInterface.OnClickListener negativeListener) {
        n builder = new n(context);
        builder.a(title);
        builder.b(message);
        builder.a(positiveText, positiveListener);
        builder.b(negativeText, negativeListener);
        return builder.a();
    }

    public static m createDialog(Context context, String title, String message, String buttonText,
            DialogInterface.OnClickListener listener, boolean cancelable) {
        n builder = new n(context);
        builder.a(title);
        builder.b(message);
        builder.a(buttonText, listener);
        builder.a(cancelable);
        return builder.a();
    }
}
