/*
 * Runs the helper's inventory query, turns a remote failure into -1001 and a bad JSON reply into
 * -1002, clears the helper's async flag, then posts the result through the handler.
 */
package ru.prinotra.instaprice.iab;

import android.os.Handler;
import android.os.RemoteException;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Queries owned items and SKU details off the UI thread, ends the async flag and posts the result
 * to the listener on the handler's thread.
 */
public final class InventoryQueryTask implements Runnable {
    private final BillingHelper helper;
    private final ArrayList<String> skus;
    private final OnInventoryListener listener;
    private final Handler handler;

    public InventoryQueryTask(BillingHelper helper, ArrayList<String> skus, OnInventoryListener listener, Handler handler) {
        this.helper = helper;
        this.skus = skus;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        final Inventory inventory = new Inventory();
        int response;
        try {
            response = helper.queryInventory(skus, inventory);
        } catch (RemoteException e) {
            response = -1001;
        } catch (JSONException e) {
            response = -1002;
        }
        // Cleared before posting, after success and after either caught error, so the listener can
        // start the next async operation straight away.
        helper.flagEndAsync();
        final BillingResult result = new BillingResult(response,
                response == 0 ? "Inventory refresh successful." : "Error refreshing inventory.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On failure the listener gets a null inventory, so partly filled data from a
                // failed query never reaches it.
                listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
            }
        });
    }
}
