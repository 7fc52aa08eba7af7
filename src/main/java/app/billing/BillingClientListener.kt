package app.billing

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.launch

class BillingClientListener(
    private val viewModelBilling: ViewModelBilling,
    private val context: Context
) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        h.a.a.d.c("onBillingSetupFinished()")
        when (val responseCode = billingResult.responseCode) {
            0 -> {
                h.a.a.d.c("Billing result ok")
                viewModelBilling.viewModelScope.launch { SetupFinishedLambda(viewModelBilling, context).invokeSuspend() }
            }
            else -> {
                h.a.a.d.b("BILLING | startConnection | RESULT: $responseCode")
                viewModelBilling.mutableState.value = ViewModelBilling.ViewState.Failed
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        h.a.a.d.c("BILLING | onBillingServiceDisconnected | DISCONNECTED")
        viewModelBilling.mutableState.value = ViewModelBilling.ViewState.Failed
    }
}
