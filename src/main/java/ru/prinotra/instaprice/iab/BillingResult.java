package ru.prinotra.instaprice.iab;

/**
 * Outcome of a billing call: 0 is success, other codes are the Play Store's (1..8) or the
 * helper's own (-1001 and below).
 */
public final class BillingResult {
    public final int responseCode;
    public final String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message + " (response: " + BillingHelper.getResponseDesc(responseCode) + ")";
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    @Override
    public String toString() {
        return "BillingResult: " + message;
    }
}
