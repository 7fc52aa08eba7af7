/*
 * Sells a single one-time in-app product through the Play Billing client and reports progress as a
 * state flow plus a localized price string. init must run first: it builds the client with a
 * purchase listener and starts the connection. querySkuDetails loads the product details and then
 * launches two coroutines, one that shows the price and stores the details, and one that loads
 * existing purchases into handlePurchases. handlePurchases grants VIP for a matching purchased
 * item, checks its signature and either acknowledges it or resets the VIP preference.
 * launchBillingFlow does nothing until the details have been stored.
 */
package app.billing

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import com.telmenex.lordshellnotification.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException

class ViewModelBilling(application: Application) : AndroidViewModel(application) {
    /**
     * Idle is the starting value; in this class only Purchased and Failed are ever assigned.
     */
    sealed class ViewState {
        object Idle : ViewState()
        object Loading : ViewState()
        object Purchased : ViewState()
        object Pending : ViewState()
        object Failed : ViewState()
    }

    internal val resources: Resources = application.resources

    /**
     * Assigned only in init(activity); querySkuDetails and handlePurchases read it directly, so
     * they must not run before init.
     */
    lateinit var billingClient: BillingClient
    /**
     * Stays null until a successful details query has run updatePriceCoroutine; while null,
     * launchBillingFlow returns without doing anything.
     */
    var skuDetails: SkuDetails? = null

    internal val vipSkuId = "lords_notification_vip"
    private val skuList = listOf(vipSkuId)

    /**
     * Internal so code elsewhere in the module can write it, while state exposes only a read-only
     * view.
     */
    internal val mutableState = MutableStateFlow<ViewState>(ViewState.Idle)
    val state: StateFlow<ViewState> = mutableState

    val priceText: MutableLiveData<String> = MutableLiveData<String>()

    init {
        // LiveData.setValue must be called on the main thread; this placeholder shows until the
        // real price arrives.
        priceText.setValue(resources.getString(R.string.billing_price_init))
    }

    /**
     * Builds the billing client and connects it; BillingClientListener then queries the VIP
     * product and the purchases.
     */
    fun init(activity: Activity) {
        billingClient = BillingClient.newBuilder(activity)
            .setListener(PurchaseUpdateListener(this, activity))
            .enablePendingPurchases()
            .build()
        // The application context is passed to the connection listener so it does not hold on to
        // the activity.
        billingClient.startConnection(BillingClientListener(this, activity.applicationContext))
    }

    suspend fun querySkuDetails(context: Context) {
        Timber.d("querySkuDetails()")

        // If the client is not connected, this returns without touching the state, so the state
        // keeps whatever value it had.
        if (!billingClient.isReady()) {
            Timber.d("Billing Client not ready")
            return
        }
        Timber.d("billing is ready")

        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setSkusList(ArrayList(skuList))
            .setType(BillingClient.SkuType.INAPP)
            .build()

        val result = withContext(Dispatchers.IO) {
            billingClient.querySkuDetails(skuDetailsParams)
        }

        val billingResult = result.billingResult
        // A null list is treated as empty, so an OK response with no details still ends in the
        // Failed branch below.
        val skuDetailsList = result.skuDetailsList ?: ArrayList()

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (skuDetailsList.isNotEmpty()) {
                    Timber.d("querySkuDetails(): billing result okay")
                    // The two launches are independent, so the price update and the purchase
                    // handling can finish in either order.
                    viewModelScope.launch {
                        querySkuDetailsCoroutine(skuDetailsList)
                    }
                    viewModelScope.launch {
                        val purchasesResult = billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP)
                        handlePurchases(context, purchasesResult.purchasesList)
                    }
                } else {
                    Timber.e("Can't querySkuDetailsAsync, responseCode: ${billingResult.responseCode}")
                    // An OK code with an empty list fails just as a non-OK code does.
                    mutableState.value = ViewState.Failed
                }
            }
            else -> {
                Timber.e("Can't querySkuDetailsAsync, responseCode: ${billingResult.responseCode}")
                mutableState.value = ViewState.Failed
            }
        }
    }

    /**
     * Run on the Main thread to update the price of VIP upgrade.
     *
     * @param skuDetailsList list of product details queried from the Google Play Server.
     */
    private suspend fun querySkuDetailsCoroutine(skuDetailsList: List<SkuDetails>) {
        withContext(Dispatchers.Main) {
            updatePriceCoroutine(skuDetailsList)
        }
    }

    /**
     * Run on the Main thread to update the price of VIP upgrade.
     *
     * @param skuDetailsList from the SKUs query.
     */
    private fun updatePriceCoroutine(skuDetailsList: List<SkuDetails>) {
        // Only the first entry is read; the caller guarantees the list is not empty, and skuList
        // asks for one id only.
        val vip = skuDetailsList[0] as SkuDetails
        priceText.setValue(
            resources.getString(
                R.string.billing_price,
                vip.price,  // can also get price_amount_micros
            )
        )
        // Stored after the price text is set, which makes launchBillingFlow usable from this point
        // on.
        skuDetails = vip
    }

    /**
     * Handle purchases: if VIP was bought, activate it, verify the signature and
     * acknowledge the purchase.
     *
     * @param purchases List<Purchase> that need to be handled.
     */
    fun handlePurchases(context: Context, purchases: List<Purchase>) {
        // An empty list leaves the state and the preferences unchanged.
        if (purchases.isEmpty()) return

        for (purchase in purchases) {
            // Only the first sku of each purchase is compared; pending purchases and other ids are
            // skipped without any state change.
            val sku = purchase.skus[0]
            val state = purchase.purchaseState
            if (
                state == Purchase.PurchaseState.PURCHASED
                && sku == vipSkuId
            ) {
                Timber.d("VIP is purchased")
                // Activation and the Purchased state come before the signature check; a failed
                // check below only resets the is_vip_key preference.
                activateVip(context)

                mutableState.value = ViewState.Purchased

                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()

                Timber.d("Verify is purchase is valid")
                var isVerified = false
                try {
                    // Only an IOException from verify is caught here, and it marks the purchase as
                    // unverified; if verify returns normally, the purchase counts as verified.
                    PurchaseSignatureVerifier.verify(
                        purchase.originalJson,
                        purchase.signature
                    )
                    isVerified = true
                } catch (e: IOException) {
                    Timber.e("Got an exception trying to validate a purchase: $e")
                }

                // if purchase is invalid, revoke VIP
                if (!isVerified) {
                    Timber.d("Remove VIP from shared pref")
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                    // apply() writes asynchronously, so the cleared flag may not be on disk yet
                    // when this method returns.
                    prefs.edit().putBoolean("is_vip_key", false).apply()
                }

                if (isVerified) {
                    // Only verified purchases are acknowledged; the result is only logged, with no
                    // retry and no change to state.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                        when (billingResult.responseCode) {
                            BillingClient.BillingResponseCode.OK -> {
                                Timber.d("Thank you for upgrading to VIP!")
                            }
                            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                                Timber.e("DEVELOPER_ERROR: ${billingResult.debugMessage}")
                            }
                            else -> {
                                Timber.e("Unknown code: $billingResult")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Launch the billing flow for the queried VIP SKU.
     */
    fun launchBillingFlow(activity: Activity) {
        // Copying the field into a local gives a non-null value that later changes to the field
        // cannot affect.
        val skuDetails = skuDetails ?: return
        // Guards against calling launchBillingFlow before init has built the client.
        if (!::billingClient.isInitialized) return

        val purchaseParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails).build()

        billingClient.launchBillingFlow(activity, purchaseParams)
    }
}
