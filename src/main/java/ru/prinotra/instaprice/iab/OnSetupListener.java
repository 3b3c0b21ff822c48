/*
 * Callback told whether the billing service supports in-app items.
 */
package ru.prinotra.instaprice.iab;

public interface OnSetupListener {
    void onSetupFinished(BillingResult result);
}
