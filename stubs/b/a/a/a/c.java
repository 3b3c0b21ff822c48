// Stand-in for Calligraphy's CalligraphyContextWrapper (obfuscated b.a.a.a.c): a plain pass-through ContextWrapper (no fonts are injected).
package b.a.a.a;

import android.content.Context;
import android.content.ContextWrapper;

public class c extends ContextWrapper {
    public c(Context base) {
        super(base);
    }
}
