// Stand-in for Play Billing 4 (com.android.billingclient:billing); billing-ktx 4 is not served
// from the registries these machines reach, and no store is reached here. Only the members the
// app calls: the store answers unpaid unless a test reports a purchase (see BillingClient).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase, read from the JSON the store signed: "productId" (or a "productIds" array),
 * "purchaseToken", "purchaseState" (0 purchased, 4 pending, anything else unspecified) and
 * "acknowledged" (false when absent).
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final ArrayList<String> skus = new ArrayList<>();
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject json = new JSONObject(originalJson);
        JSONArray productIds = json.optJSONArray("productIds");
        if (productIds != null) {
            for (int i = 0; i < productIds.length(); i++) {
                skus.add(productIds.getString(i));
            }
        } else if (json.has("productId")) {
            skus.add(json.getString("productId"));
        }
        // A missing "purchaseToken" throws here and "token" is never read; the library reads
        // "token" first, falls back to "purchaseToken", and does not throw.
        purchaseToken = json.getString("purchaseToken");
        // Here only 0 counts as purchased and 4 as pending; the library counts every state but 4
        // as purchased.
        int state = json.optInt("purchaseState", -1);
        purchaseState = state == 0 ? PurchaseState.PURCHASED
                : state == 4 ? PurchaseState.PENDING : PurchaseState.UNSPECIFIED_STATE;
        acknowledged = json.optBoolean("acknowledged", false);
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        BillingResult getBillingResult() {
            return billingResult;
        }

        /** Null when the query failed. */
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
