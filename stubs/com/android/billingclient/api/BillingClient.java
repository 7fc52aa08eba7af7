// Stand-in for Play Billing 4 (com.android.billingclient:billing); billing-ktx 4 is not served
// from the registries these machines reach, and no store is reached here. Only the members the
// app calls: the store answers unpaid unless a test reports a purchase (see BillingClient).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connects at once and lists one product, the app's VIP item. The account owns nothing and every
 * billing flow ends with the user cancelling; only deliverPurchaseForTesting makes a purchase.
 * Callbacks come on the main thread, as from the store.
 */
public class BillingClient {
    /** The store's product list: in-app products with their price. */
    private static final String[] LISTED_PRODUCTS = {
        "{\"productId\":\"lords_notification_vip\",\"type\":\"inapp\",\"price\":\"$2.99\"}",
    };

    /** What the account owns, kept for the process like a store account. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static BillingClient lastBuilt;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, unlike the real client, which connects to the Play Store
     * service through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests: the user bought something. The purchase joins the owned list (replacing one with
     * the same token) and goes to the listener of the client built last, on the caller's thread.
     */
    public static void deliverPurchaseForTesting(Purchase purchase) {
        BillingClient client;
        synchronized (owned) {
            replaceOwned(purchase);
            client = lastBuilt;
        }
        if (client == null) {
            throw new IllegalStateException("No BillingClient has been built");
        }
        client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                Collections.singletonList(purchase));
    }

    /** For tests: the account owns nothing again. */
    public static void clearPurchasesForTesting() {
        synchronized (owned) {
            owned.clear();
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Setup here always succeeds on the next main-thread turn. The real connection can fail or
        // drop and report another response code.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (owned) {
                purchases.addAll(owned);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener responseListener) {
        final BillingResult result;
        if (!ready) {
            result = disconnected();
        } else {
            result = acknowledgeOwned(params.purchaseToken);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    /** The flow opens and the user backs out of it: the listener hears USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** The listed products the params ask for (used by the Kotlin extensions). */
    List<SkuDetails> findSkuDetails(SkuDetailsParams params) {
        List<SkuDetails> found = new ArrayList<>();
        for (String json : LISTED_PRODUCTS) {
            try {
                SkuDetails details = new SkuDetails(json);
                if (details.type.equals(params.type) && params.skus.contains(details.sku)) {
                    found.add(details);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
    }

    static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    private static BillingResult acknowledgeOwned(String purchaseToken) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                        replaceOwned(new Purchase(json.toString(), purchase.getSignature()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    return new BillingResult(BillingResponseCode.OK, "");
                }
            }
        }
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Purchase token not owned");
    }

    private static void replaceOwned(Purchase purchase) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getPurchaseToken().equals(purchase.getPurchaseToken())) {
                owned.set(i, purchase);
                return;
            }
        }
        owned.add(purchase);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pendingPurchasesEnabled) {
                throw new IllegalArgumentException("A listener and pending purchases are required");
            }
            BillingClient client = new BillingClient(listener);
            synchronized (owned) {
                lastBuilt = client;
            }
            return client;
        }
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }
}
