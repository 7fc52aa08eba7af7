/*
 * Logs the response code the Play Billing library reports after a purchase acknowledgement,
 * through one shared, stateless instance.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import timber.log.Timber;

public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public static final AcknowledgeListener INSTANCE = new AcknowledgeListener();

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult it) {
        Timber.i("Acknowledge result: " + it.getResponseCode());
    }
}
