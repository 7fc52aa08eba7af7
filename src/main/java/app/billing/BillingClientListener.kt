/*
 * Receives billing-connection callbacks and drives the view model from them. A successful setup
 * launches, in the view model's coroutine scope, the chain that refreshes SKU details and
 * purchases. A failed setup or a dropped connection puts the view model into the Failed state.
 */
package app.billing

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.launch
import timber.log.Timber

class BillingClientListener(
    private val viewModelBilling: ViewModelBilling,
    private val context: Context
) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Timber.d("onBillingSetupFinished()")
        // Response code 0 is the billing library's OK code. Any other code, including a retryable
        // one, is logged and ends in Failed, and nothing here tries to reconnect.
        when (val responseCode = billingResult.responseCode) {
            0 -> {
                Timber.d("Billing result ok")
                viewModelBilling.viewModelScope.launch { SetupFinishedLambda(viewModelBilling, context).invokeSuspend() }
            }
            else -> {
                Timber.e("BILLING | startConnection | RESULT: $responseCode")
                viewModelBilling.mutableState.value = ViewModelBilling.ViewState.Failed
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        Timber.d("BILLING | onBillingServiceDisconnected | DISCONNECTED")
        viewModelBilling.mutableState.value = ViewModelBilling.ViewState.Failed
    }
}
