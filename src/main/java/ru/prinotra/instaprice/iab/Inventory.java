/*
 * Filled by the billing helper's inventory query: details are keyed by product id and owned ids go
 * in a set, so unknown ids give null or false.
 */
package ru.prinotra.instaprice.iab;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SKU details and owned SKUs as the billing service reported them.
 */
public final class Inventory {
    public final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    final Set<String> purchases = new HashSet<String>();

    public boolean hasPurchase(String sku) {
        return purchases.contains(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public static final class SkuDetails {
        public final String sku;
        public final String price;
        public final String priceCurrency;
        public final String title;

        /**
         * Missing keys do not throw, because optString returns a default and every field is
         * non-null.
         */
        SkuDetails(JSONObject json) {
            sku = json.optString("productId");
            price = json.optString("price");
            priceCurrency = json.optString("price_currency_code");
            title = json.optString("title");
        }
    }
}
