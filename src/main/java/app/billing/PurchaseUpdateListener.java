/*
 * Receives purchase updates from the Play Billing library and passes them, with the activity given
 * at construction, to ViewModelBilling.handlePurchases when the result is a success and a list was
 * supplied; every other outcome is only logged.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import timber.log.Timber;

public final class PurchaseUpdateListener implements PurchasesUpdatedListener {
    public final ViewModelBilling viewModel;
    public final Activity activity;

    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        int responseCode = billingResult.getResponseCode();

        Timber.i("Billing listener Response Code: " + responseCode);

        // Code 0 is the billing library's OK response; an OK result with a null list still takes
        // the failure branch.
        if (responseCode == 0 && purchases != null) {
            Timber.i("billing good");
            viewModel.handlePurchases(activity, purchases);
        } else {
            Timber.i("billing failed");
        }

    }

    public PurchaseUpdateListener(ViewModelBilling viewModel, Activity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }
}
