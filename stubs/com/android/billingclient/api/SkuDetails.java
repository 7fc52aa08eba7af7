// Stand-in for Play Billing 4 (com.android.billingclient:billing); billing-ktx 4 is not served
// from the registries these machines reach, and no store is reached here. Only the members the
// app calls: the store answers unpaid unless a test reports a purchase (see BillingClient).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A listed product, read from its JSON ("productId", "type", "price"). */
public class SkuDetails {
    final String sku;
    final String type;
    private final String price;

    public SkuDetails(String originalJson) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        sku = json.getString("productId");
        type = json.getString("type");
        // A missing "price" throws here; the library's getPrice gives an empty string.
        price = json.getString("price");
    }

    public String getPrice() {
        return price;
    }
}
