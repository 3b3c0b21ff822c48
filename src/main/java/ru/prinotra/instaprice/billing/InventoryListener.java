/*
 * Applies the inventory query result to the loaded cover catalog. setupFinished is set first in
 * every case. When the helper exists and the query succeeded, each offer whose SKU the inventory
 * lists takes its purchased state, price, currency and title from the inventory, and its
 * cover_group row is updated. The all-covers purchase is then recorded in settings, and
 * offersAdapter is told to redraw.
 */
package ru.prinotra.instaprice.billing;

import android.database.sqlite.SQLiteDatabase;

import ru.prinotra.instaprice.iab.BillingResult;
import ru.prinotra.instaprice.iab.Inventory;
import ru.prinotra.instaprice.iab.OnInventoryListener;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.price.PriceOffer;

final class InventoryListener implements OnInventoryListener {
    @Override
    public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        // Set before any check so startPurchase is unblocked even after a failed query or a
        // cleared helper.
        BillingManager.setupFinished = true;

        if (BillingManager.iabHelper != null) {
            boolean isFailure = !result.isSuccess();

            if (isFailure) {
                // The offers stay unchanged, and the next startPurchase call reruns setup.
                BillingManager.iabSupported = false;
                new StringBuilder("Failed to query inventory: ").append(result);
            } else {

                for (PriceOffer offer : LocalizationRepository.getCatalog().offers) {
                    String sku = offer.from;

                    // Offers whose SKU is absent from skuMap keep their earlier values and
                    // database row.
                    if (inventory.skuMap.containsKey(sku)) {

                        if (inventory.hasPurchase(sku)) {
                            offer.enabled = true;
                        } else {
                            offer.enabled = false;
                        }

                        offer.to = inventory.getSkuDetails(sku).price;
                        offer.note = inventory.getSkuDetails(sku).priceCurrency;
                        offer.hint = inventory.getSkuDetails(sku).title;

                        SQLiteDatabase db = BillingManager.databaseHelper.getReadableDatabase();
                        // The row whose id is the offer's code gets paid as the text of
                        // isEnabled() and price as the text of hint; the database is opened and
                        // closed once per matched offer.
                        db.execSQL("UPDATE cover_group SET paid = ?, price = ? WHERE id = ?",
                                new Object[]{String.valueOf(offer.isEnabled()), String.valueOf(offer.hint), offer.code});
                        db.close();
                    }

                    // Checked for every offer, whether listed in skuMap or not: the setting
                    // becomes "1" when the all-covers SKU is purchased and "0" otherwise.
                    if (sku == BillingManager.allCoversSku
                            || (sku != null && sku.equals(BillingManager.allCoversSku))) {
                        if (inventory.hasPurchase(BillingManager.allCoversSku)) {
                            BillingManager.settings.setValue("allCoverPaid", "1");
                        } else {
                            BillingManager.settings.setValue("allCoverPaid", "0");
                        }
                    }
                }
                if (BillingManager.offersAdapter != null) BillingManager.offersAdapter.notifyDataSetChanged();
            }
        }
    }
}
