// Stand-in for Play Billing 4's Kotlin extensions (com.android.billingclient:billing-ktx), which
// are not served from the registries these machines reach. Only the two calls the app makes; the
// answers come from the stand-in BillingClient.
package com.android.billingclient.api

data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    if (isReady) SkuDetailsResult(BillingResult(BillingClient.BillingResponseCode.OK, ""), findSkuDetails(params))
    else SkuDetailsResult(BillingClient.disconnected(), null)

suspend fun BillingClient.queryPurchasesAsync(skuType: String): PurchasesResult {
    val result = queryPurchases(skuType)
    return PurchasesResult(result.billingResult, result.purchasesList ?: emptyList())
}
