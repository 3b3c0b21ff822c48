// Stand-in for AppCompat's AlertDialog (obfuscated m): the platform AlertDialog; field a is its controller.
package android.support.v7.a;

import android.content.Context;
import android.view.View;

public class m extends android.app.AlertDialog {
    public final Controller a = new Controller();

    protected m(Context context, int theme) {
        super(context, theme);
    }

    /** AlertController: b(View) sets the content view. */
    public final class Controller {
        public void b(View view) {
            setView(view);
        }
    }
}
