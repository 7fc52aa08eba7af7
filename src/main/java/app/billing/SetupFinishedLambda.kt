/*
 * Starts the chain that runs after connecting: it moves onto the IO dispatcher and runs the
 * SKU-details and purchase refresh there.
 */
package app.billing

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetupFinishedLambda(
    private val viewModelBilling: ViewModelBilling,
    private val context: Context
) {
    suspend fun invokeSuspend() {
        withContext(Dispatchers.IO) { RefreshPurchasesLambda(viewModelBilling, context).invokeSuspend() }
    }
}
