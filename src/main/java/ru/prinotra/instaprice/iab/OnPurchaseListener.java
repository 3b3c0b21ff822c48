/*
 * Callback told the outcome of a finished purchase screen.
 */
package ru.prinotra.instaprice.iab;

public interface OnPurchaseListener {
    void onPurchaseFinished(BillingResult result);
}
