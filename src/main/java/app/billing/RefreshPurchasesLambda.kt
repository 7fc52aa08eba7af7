/*
 * Refreshes SKU details through the view model, then runs the purchase query, in that order,
 * within one coroutine.
 */
package app.billing

import android.content.Context

internal class RefreshPurchasesLambda(
    private val viewModelBilling: ViewModelBilling,
    private val context: Context
) {
    suspend fun invokeSuspend() {
        viewModelBilling.querySkuDetails(context)
        QuerySkuDetailsLambda(viewModelBilling, context).invokeSuspend()
    }
}
