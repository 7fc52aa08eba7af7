// Stand-in for Play Billing 4 (com.android.billingclient:billing); billing-ktx 4 is not served
// from the registries these machines reach, and no store is reached here. Only the members the
// app calls: the store answers unpaid unless a test reports a purchase (see BillingClient).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
