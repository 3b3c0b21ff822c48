/*
 * Keeps one process-wide instance of h, taken from the first non-null context passed to init, and
 * registers and unregisters broadcast receivers by editing its fields a and b directly while
 * holding a lock on a. Every call made before init is ignored. Registration files the filter under
 * the receiver and one shared k entry under each of the filter's actions; unregistration undoes
 * both.
 */
package ru.prinotra.instaprice.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.a.h;
import android.support.v4.a.k;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class BroadcastRegistry {

    /**
     * Only the context is held weakly; the instance made from it in init stays in a strong static
     * field.
     */
    private static WeakReference<Context> contextRef = null;
    private static h broadcastManager = null;
    private static boolean initialized = false;

    /**
     * Only the first call with a non-null context has any effect; later calls keep the first
     * instance.
     */
    public static final void init (Context context) {
        if ((!initialized) && (context != null)) {
            initialized = true;
            contextRef = new WeakReference<Context>(context);
            broadcastManager = h.a(contextRef.get());
        }
    }

    /**
     * Registering the same receiver again adds a second filter and a second k entry under each
     * action, so it is listed twice per action.
     */
    public static final void registerReceiver (BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (initialized) {
            h localBroadcastManager = broadcastManager;
            // The same lock is taken in unregisterReceiver, so the two edits do not interleave.
            synchronized (localBroadcastManager.a) {
                k receiver = new k(intentFilter, broadcastReceiver);
                ArrayList<IntentFilter> filters = localBroadcastManager.a.get(broadcastReceiver);
                if (filters == null)
                {
                    filters = new ArrayList<IntentFilter>(1);
                    localBroadcastManager.a.put(broadcastReceiver, filters);
                }
                filters.add(intentFilter);
                int i = 0;
                while (i < intentFilter.countActions())
                {
                    String action = intentFilter.getAction(i);
                    ArrayList<k> entries = localBroadcastManager.b.get(action);
                    if (entries == null)
                    {
                        entries = new ArrayList<k>(1);
                        localBroadcastManager.b.put(action, entries);
                    }
                    entries.add(receiver);
                    i++;
                }
            }
        }
    }

    /**
     * Removes the receiver's filter list, then for each action of each filter drops every entry
     * whose b field is this receiver, and deletes the action key once its list is empty. Example:
     * a receiver registered once for actions X and Y leaves nothing under X or Y. A receiver that
     * was never registered changes nothing.
     */
    public static final void unregisterReceiver (BroadcastReceiver broadcastReceiver) {
        if (initialized) {
            h localBroadcastManager = broadcastManager;
            synchronized (localBroadcastManager.a) {
                ArrayList<IntentFilter> filters = localBroadcastManager.a.remove(broadcastReceiver);
                if (filters != null) {
                    for (int i = 0; i < filters.size(); i++)
                    {
                        IntentFilter filter = filters.get(i);
                        int j = 0;
                        while (j < filter.countActions())
                        {
                            String action = filter.getAction(j);
                            ArrayList<k> entries = localBroadcastManager.b.get(action);
                            if (entries != null)
                            {
                                int index = 0;
                                while (index < entries.size())
                                {
                                    if (entries.get(index).b == broadcastReceiver)
                                    {
                                        entries.remove(index);
                                        // Step back so the element shifted into this index is not
                                        // skipped by index++.
                                        index--;
                                    }
                                    index++;
                                }
                                if (entries.size() <= 0) {
                                    localBroadcastManager.b.remove(action);
                                }
                            }
                            j++;
                        }
                    }
                }
            }
        }
    }

}
