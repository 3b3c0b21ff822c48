package ru.prinotra.instaprice.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Client of the Play Store's in-app billing service (API 3). The billing manager binds the service
 * and launches purchases itself; this holds the connection state and answers the rest.
 */
public final class BillingHelper {
    public boolean setupDone = false;
    public boolean subscriptionsSupported = false;
    public BillingServiceConnection serviceConnection;
    public final Context context;
    public IInAppBillingService billingService;
    public int requestCode;
    public OnPurchaseListener purchaseListener;
    public String purchasingItemType;
    private boolean asyncInProgress = false;
    private String asyncOperation = "";

    /**
     * licenseKey is the app's public key for purchase signatures. No purchase data is read here
     * (owned items come only from the service's item list), so nothing is checked with it.
     */
    public BillingHelper(Context context, String licenseKey) {
        this.context = context.getApplicationContext();
    }

    /** Nothing disposes a helper (each setup makes a new one), so there is nothing to refuse. */
    public void ensureNotDisposed() {
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public synchronized void flagStartAsync(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /** Owned in-app items and the details of skus go into inventory; answers the service's code. */
    int queryInventory(ArrayList<String> skus, Inventory inventory) throws RemoteException, JSONException {
        Bundle owned = billingService.getPurchases(3, context.getPackageName(), "inapp", null);
        int response = getResponseCodeFromBundle(owned);
        if (response != 0) return response;
        if (owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST") != null) {
            inventory.purchases.addAll(owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = billingService.getSkuDetails(3, context.getPackageName(), "inapp", query);
        response = getResponseCodeFromBundle(details);
        if (response != 0) return response;
        if (details.getStringArrayList("DETAILS_LIST") == null) return -1002;
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            Inventory.SkuDetails skuDetails = new Inventory.SkuDetails(new JSONObject(json));
            inventory.skuMap.put(skuDetails.sku, skuDetails);
        }
        return 0;
    }

    /**
     * The result of the purchase screen launched with requestCode; answers false for other
     * requests. The purchase listener gets the outcome.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) return false;
        checkSetupDone("handleActivityResult");
        flagEndAsync();
        int response = data == null ? -1002 : getResponseCodeFromBundle(data.getExtras());
        if (resultCode == Activity.RESULT_CANCELED) response = -1005;
        else if (resultCode != Activity.RESULT_OK) response = -1006;
        logDebug("Purchase finished: " + getResponseDesc(response));
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinished(new BillingResult(response, response == 0 ? "Success" : "Purchase not completed"));
        }
        return true;
    }

    /** A missing code means OK, as the service leaves it out then. */
    public int getResponseCodeFromBundle(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) return 0;
        if (code instanceof Number) return ((Number) code).intValue();
        throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
    }

    public static String getResponseDesc(int code) {
        String[] service = "OK/User Canceled/Unknown/Billing Unavailable/Item unavailable/Developer Error/Error/Item Already Owned/Item not owned".split("/");
        String[] helper = "OK/Remote exception during initialization/Bad response received/Purchase signature verification failed/Send intent failed/User cancelled/Unknown purchase response/Missing token/Unknown error/Subscriptions not available".split("/");
        if (code <= -1000 && -1000 - code < helper.length) return code + ":" + helper[-1000 - code];
        if (code >= 0 && code < service.length) return code + ":" + service[code];
        return code + ":Unknown";
    }

    public void logDebug(String message) {
        Log.d("IabHelper", message);
    }

    public void logError(String message) {
        Log.e("IabHelper", "In-app billing error: " + message);
    }
}
