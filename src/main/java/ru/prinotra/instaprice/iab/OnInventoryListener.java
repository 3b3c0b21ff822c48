/*
 * Callback for an inventory query's result and, on success, its inventory.
 */
package ru.prinotra.instaprice.iab;

public interface OnInventoryListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
