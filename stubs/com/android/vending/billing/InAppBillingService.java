// Stand-in for the Play Store's billing service: answers unpaid (nothing owned unless a test calls setOwned), SKU details computed from the ids asked for, and no buy ever completes.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class InAppBillingService extends Service {
    private static final Set<String> owned = Collections.synchronizedSet(new HashSet<String>());

    /** For tests only: marks sku as bought (or not) by this device's account. */
    public static void setOwned(String sku, boolean bought) {
        if (bought) owned.add(sku); else owned.remove(sku);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Answers();
    }

    public static final class Answers extends IInAppBillingService.Stub {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        /** Price in cents from the id: 0.99, 1.99 or 2.99 USD. */
        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                int cents = 99 + 100 * (sku.length() % 3);
                String name = sku.substring(sku.lastIndexOf('_') + 1);
                try {
                    details.add(new JSONObject().put("productId", sku).put("type", type)
                            .put("price", String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100))
                            .put("price_amount_micros", cents * 10000L).put("price_currency_code", "USD")
                            .put("title", name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1) + " price tags").toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        /** Nothing can be paid here: every buy answers 3 (billing unavailable). */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 3);
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
            return answer;
        }
    }
}
