// Stand-in for Play Billing 4 (com.android.billingclient:billing); billing-ktx 4 is not served
// from the registries these machines reach, and no store is reached here. Only the members the
// app calls: the store answers unpaid unless a test reports a purchase (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
