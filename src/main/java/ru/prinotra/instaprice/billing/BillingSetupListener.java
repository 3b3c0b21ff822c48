/*
 * Handles the billing setup result for BillingManager. On failure it marks setup finished and
 * billing unsupported. On success it marks billing supported and, if a helper exists, starts an
 * inventory query on a new thread for the all-covers SKU plus every catalog offer whose code is
 * not 1, with BillingManager.inventoryListener receiving the answer.
 */
package ru.prinotra.instaprice.billing;

import android.os.Handler;

import java.util.ArrayList;

import ru.prinotra.instaprice.iab.BillingHelper;
import ru.prinotra.instaprice.iab.BillingResult;
import ru.prinotra.instaprice.iab.InventoryQueryTask;
import ru.prinotra.instaprice.iab.OnInventoryListener;
import ru.prinotra.instaprice.iab.OnSetupListener;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.price.PriceOffer;

final class BillingSetupListener implements OnSetupListener {
    @Override
    public final void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            BillingManager.setupFinished = true;
            BillingManager.iabSupported = false;
        } else {
            // setupFinished stays false here; InventoryListener sets it when the query answers.
            BillingManager.iabSupported = true;

            if (BillingManager.iabHelper != null) {

                ArrayList<String> skuList = new ArrayList<String>();

                skuList.add(BillingManager.coverSkuPrefix + BillingManager.allCoversSku);

                for (PriceOffer offer : LocalizationRepository.getCatalog().offers) {
                    if (offer.code != 1) {
                        skuList.add(offer.from);
                    }
                }

                try {

                    BillingHelper helper = BillingManager.iabHelper;
                    OnInventoryListener listener = BillingManager.inventoryListener;
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one.
                    Handler handler = new Handler();

                    helper.ensureNotDisposed();
                    helper.checkSetupDone("queryInventory");
                    helper.flagStartAsync("refresh inventory");
                    new Thread(new InventoryQueryTask(helper, skuList, listener, handler)).start();

                } catch (Exception e) {
                    // If starting the query throws, setup ends as unsupported and the covers are
                    // reloaded, so the next startPurchase call retries setup.
                    BillingManager.setupFinished = true;
                    BillingManager.iabSupported = false;
                    LocalizationRepository.loadCovers(BillingManager.activity);
                }
            }
        }
    }

}
