/*
 * Wraps the billing library's suspending querySkuDetails extension. It queries the view model's
 * client with the given parameters and returns the library's result unchanged.
 */
package app.billing

import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.querySkuDetails

internal class SkuDetailsResultLambda(
    private val viewModelBilling: ViewModelBilling,
    private val skuDetailsParams: SkuDetailsParams
) {
    suspend fun invokeSuspend(): SkuDetailsResult =
        viewModelBilling.billingClient.querySkuDetails(skuDetailsParams)
}
