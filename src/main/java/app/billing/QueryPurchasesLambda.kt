/*
 * Reads the client's in-app purchases and maps them onto the VIP status and the view state. Only
 * the VIP SKU changes anything: a purchased one grants VIP and, if not yet acknowledged, goes to
 * handlePurchases, while a pending one shows the pending text. An empty result clears the stored
 * VIP flag.
 */
package app.billing

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import androidx.preference.PreferenceManager
import com.telmenex.lordshellnotification.R
import timber.log.Timber

internal class QueryPurchasesLambda(
    private val viewModelBilling: ViewModelBilling,
    private val context: Context
) {
    suspend fun invokeSuspend() {
        // When the client is not ready, only a log line is written and the view state stays as it
        // was.
        if (viewModelBilling.billingClient.isReady) {
            val purchasesResult: Purchase.PurchasesResult =
                viewModelBilling.billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            val purchasesList: List<Purchase>? = purchasesResult.purchasesList
            if (!purchasesList.isNullOrEmpty()) {
                for (purchase in purchasesList) {
                    Timber.d("purchase")
                    // Only the first SKU of each purchase is compared, so a VIP SKU in a later
                    // position is not matched.
                    val productId = purchase.skus[0]
                    when (purchase.purchaseState) {
                        Purchase.PurchaseState.PURCHASED -> {
                            if (productId == viewModelBilling.vipSkuId) {
                                Timber.d("VIP is purchased")
                                activateVip(context)
                                viewModelBilling.mutableState.value = ViewModelBilling.ViewState.Purchased
                                if (!purchase.isAcknowledged) viewModelBilling.handlePurchases(context, listOf(purchase))
                            }
                        }
                        Purchase.PurchaseState.PENDING -> {
                            if (productId == viewModelBilling.vipSkuId) {
                                Timber.d("isPending")
                                viewModelBilling.priceText.setValue(viewModelBilling.resources.getString(R.string.billing_pending))
                            }
                        }
                    }
                }
            } else {
                // A null or empty list clears the flag, but a non-empty list without the VIP SKU
                // leaves the stored flag unchanged.
                Timber.d("Remove VIP from shared pref")
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_vip_key", false).apply()
            }
            // Runs whenever the client is ready, after the loop, so it replaces any state set
            // inside the loop.
            viewModelBilling.mutableState.value = ViewModelBilling.ViewState.Loading
        } else {
            Timber.e("BILLING CLIENT ERROR")
        }
    }
}
