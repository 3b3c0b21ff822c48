// Stand-in for the support library's LocalBroadcastManager (obfuscated h): in-process broadcasts to the receivers in its two tables.
package android.support.v4.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public final class h {
    private static h instance;
    /** Receiver to its filters; also the lock for both tables. */
    public final HashMap<BroadcastReceiver, ArrayList<IntentFilter>> a = new HashMap<>();
    /** Action to the records registered for it. */
    public final HashMap<String, ArrayList<k>> b = new HashMap<>();
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private h(Context context) {
        this.context = context;
    }

    /** getInstance */
    public static h a(Context context) {
        synchronized (h.class) {
            if (instance == null) instance = new h(context.getApplicationContext());
            return instance;
        }
    }

    /** sendBroadcast: the receivers whose filter matches get the intent on the main thread; false when none matches. */
    public boolean a(final Intent intent) {
        final ArrayList<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (a) {
            ArrayList<k> records = b.get(intent.getAction());
            if (records != null) {
                String type = intent.resolveTypeIfNeeded(context.getContentResolver());
                for (k r : records) {
                    if (r.a.match(intent.getAction(), type, intent.getScheme(), intent.getData(), intent.getCategories(), "h") >= 0) targets.add(r.b);
                }
            }
        }
        if (targets.isEmpty()) return false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver r : targets) r.onReceive(context, intent);
            }
        });
        return true;
    }
}
