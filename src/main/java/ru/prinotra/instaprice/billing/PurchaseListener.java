/*
 * Receives the end of each purchase flow started by BillingManager.startPurchase. It clears
 * purchaseInProgress in every case so another purchase can start, and it logs the result. For
 * response codes above 1 it replaces any open error dialog with a new one showing the result
 * message.
 */
package ru.prinotra.instaprice.billing;

import android.util.Log;

import ru.prinotra.instaprice.iab.BillingHelper;
import ru.prinotra.instaprice.iab.BillingResult;
import ru.prinotra.instaprice.iab.OnPurchaseListener;
import ru.prinotra.instaprice.util.DialogFactory;
import ru.prinotra.instaprice.util.ResourcesHolder;
import ru.prinotra.instapricepro.R;

/**
 * Класс слушателя покупок.
 */
final class PurchaseListener implements OnPurchaseListener {
    @Override
    public final void onPurchaseFinished(BillingResult result) {
        BillingManager.purchaseInProgress = false;
        Log.e("result", result.toString());

        // Only codes above 1 show a dialog: code 3 does, while 0, 1 and the negative codes set in
        // startPurchase do not.
        if (result.responseCode > 1) {
            if (BillingManager.activity != null) {
                if (BillingManager.errorDialog != null) BillingManager.errorDialog.dismiss();

                BillingManager.errorDialog = DialogFactory.createDialog(BillingManager.activity, "Purchase cancelled", result.message,
                        ResourcesHolder.resources.getString(R.string.btn_ok), null, false);
                BillingManager.errorDialog.show();
            }
        } else {
            BillingHelper helper = BillingManager.iabHelper;
        }
    }
}
