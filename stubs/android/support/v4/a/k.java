// Stand-in for the support library's LocalBroadcastManager.ReceiverRecord (obfuscated k): one filter with its receiver.
package android.support.v4.a;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public final class k {
    public final IntentFilter a;
    public final BroadcastReceiver b;

    public k(IntentFilter filter, BroadcastReceiver receiver) {
        a = filter;
        b = receiver;
    }
}
