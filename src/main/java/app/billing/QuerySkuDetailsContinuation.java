/*
 * Holds the suspended state of ViewModelBilling.querySkuDetails, meaning its saved values, the
 * resume result and the state label, so that call can pick up again after it suspends.
 */
package app.billing;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/** Continuation of ViewModelBilling.querySkuDetails */
@DebugMetadata(c = "com.example.lordshellnotification.billing.ViewModelBilling", f = "ViewModelBilling.kt", l = 171, m = "querySkuDetails")
public final class QuerySkuDetailsContinuation extends ContinuationImpl {
    public Object savedState0;
    public Object savedState1;
    public Object result;
    /**
     * invokeSuspend sets the top bit (0x80000000) of this value before re-entering
     * querySkuDetails.
     */
    public int label;
    public final ViewModelBilling viewModel;

    public QuerySkuDetailsContinuation(ViewModelBilling viewModel, Continuation<? super QuerySkuDetailsContinuation> completion) {
        super((Continuation) completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark as resumed so the suspended call continues where it left off
        label |= 0x80000000;
        // Re-enters querySkuDetails with this object as its continuation and null as the first
        // argument.
        return viewModel.querySkuDetails(null, this);
    }
}
