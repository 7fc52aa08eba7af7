/*
 * Binds the ad-unlock panel's views to two view models and routes clicks on four of its views to
 * the main fragment. Setters and LiveData change callbacks each set a bit in mDirtyFlags and ask
 * for a rebind. executeBindings later takes and clears those bits, re-reads and re-subscribes to
 * only the LiveData the bits cover, and writes the text into three TextViews. Each click listener
 * is a PositionClickListener that calls onItemClick with a fixed position, which picks the
 * fragment method. The constructor must end with invalidateAll so the first pass binds everything
 * and attaches the listeners.
 */
package app.alledor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import app.billing.ViewModelBilling;
import app.alledor.listener.PositionClickListener;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.telmenex.lordshellnotification.BR;
import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.FragmentMain;
import com.telmenex.lordshellnotification.ui.ViewModelFragmentMain;

public class FragmentAdUnlockBindingImpl extends FragmentAdUnlockBinding implements PositionClickListener.ItemClickCallback {

    /**
     * Maps three view ids to slots 8, 9 and 10 of the eleven-slot bindings array that mapBindings
     * fills; the constructor reads those slots as warningView, adUnlockTitle and vipTitle.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Built once in the constructor and attached only when executeBindings sees the invalidate-all
     * bit, so later rebinds do not re-create or reattach them.
     */
    public final View.OnClickListener mCallback1;
    public final View.OnClickListener mCallback3;
    public final View.OnClickListener mCallback2;
    public final View.OnClickListener mCallback4;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_warning_view, 8);
        sViewsWithIds.put(R.id.tv_ad_unlock_title, 9);
        sViewsWithIds.put(R.id.tv_vip_title, 10);
    }

    /**
     * Bit set of pending work, described in the flag mapping at the end and guarded by
     * synchronized(this) at every read and write; the -1L start is replaced by 0x40L when the
     * constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public FragmentAdUnlockBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root and fills an eleven-slot array with views found by tag or by
        // the ids in sViewsWithIds; there are no included layouts, so the includes argument is
        // null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private FragmentAdUnlockBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local observable fields, matching LiveData registrations 0, 1 and
        // 2 in executeBindings; slot 0 is the root and becomes adAndPurchaseLayout.
        super(bindingComponent, root, 3
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[9]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[10]
            , (TextView) bindings[8]
            , (ConstraintLayout) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (ConstraintLayout) bindings[6]
            );
        // Clears the tags on the bound views now that mapBindings has located them.
        this.adStatusText.setTag(null);
        this.adActionText.setTag(null);
        this.watchAdLabel.setTag(null);
        this.reviewDismissText.setTag(null);
        this.vipPriceText.setTag(null);
        this.purchaseLayout.setTag(null);
        this.adAndPurchaseLayout.setTag(null);
        this.reviewConfirmLayout.setTag(null);
        // Stores this binding on the root view under R.id.dataBinding so it can be looked up from
        // that view.
        root.setTag(R.id.dataBinding, this);
        // The number given to each listener is the case run in onItemClick; for example,
        // reviewConfirmLayout gets mCallback1, so position 4 calls launchReviewFlow.
        this.mCallback1 = new PositionClickListener(this, 4);
        // Likewise reviewDismissText gets position 2 (resetReviewRequest), purchaseLayout position
        // 3 (onClickPurchase) and watchAdLabel position 1 (showRewardAd).
        this.mCallback3 = new PositionClickListener(this, 2);
        this.mCallback2 = new PositionClickListener(this, 3);
        this.mCallback4 = new PositionClickListener(this, 1);
        // Must run after the listeners exist: it sets bit 0x40L, and the pass it schedules
        // attaches mCallback1 to mCallback4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x40L alone is enough because every mask tested in
                // executeBindings (0x4cL, 0x63L, 0x61L, 0x62L, 0x40L) includes it, so all three
                // texts and all listeners are bound again.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, meaning a rebind was requested but executeBindings has
            // not yet taken the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 is actionText, 1
        // expiryText and 2 priceText; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelActionText((LiveData<String>) object, fieldId);
            case 1 :
                return onChangeViewModelExpiryText((LiveData<String>) object, fieldId);
            case 2 :
                return onChangeAdViewModelPriceText((LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelActionText(LiveData<String> ViewModelActionText, int fieldId) {
        // Only BR._all marks the text dirty; any other fieldId returns false and causes no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x1L lies in masks 0x63L and 0x61L, so the next pass re-reads actionText
                    // and rewrites adActionText only.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExpiryText(LiveData<String> ViewModelExpiryText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x2L lies in masks 0x63L and 0x62L, so only adStatusText is rewritten.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAdViewModelPriceText(LiveData<String> AdViewModelPriceText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x4L lies only in mask 0x4cL, so only vipPriceText is rewritten.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell the variable is not used by this layout;
        // a value of the wrong type for a known id throws ClassCastException at the cast.
        if (BR.fragment == variableId) {
            setFragment((FragmentMain) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((ViewModelFragmentMain) variable);
        }
        else if (BR.adViewModel == variableId) {
            setAdViewModel((ViewModelBilling) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(FragmentMain Fragment) {
        // The field is assigned before the dirty bit so the pass the bit triggers reads the new
        // value. Bit 0x10L is tested by no mask in executeBindings: onItemClick reads mFragment at
        // click time, so a new fragment takes effect without rebinding any view.
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.fragment);
        requestRebind();
    }

    @Override
    public void setViewModel(ViewModelFragmentMain ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20L lies in 0x63L, 0x61L and 0x62L, so a new view model re-reads and
            // re-subscribes to both actionText and expiryText; a null view model leaves both
            // LiveData null and sets both texts to null.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    @Override
    public void setAdViewModel(ViewModelBilling AdViewModel) {
        this.mAdViewModel = AdViewModel;
        synchronized(this) {
            // Bit 0x8L lies only in 0x4cL, so a new billing view model affects just vipPriceText.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.adViewModel);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a change arriving during this
            // pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<String> adViewModelPriceText = null;
        LiveData<String> viewModelActionText = null;
        LiveData<String> viewModelExpiryText = null;
        // localize variables for thread safety
        ViewModelBilling adViewModel = mAdViewModel;
        ViewModelFragmentMain viewModel = mViewModel;
        String adViewModelPriceTextGet = null;
        String viewModelActionTextGet = null;
        String viewModelExpiryTextGet = null;

        // Worked example: after setAdViewModel, dirtyFlags is 0x8L; 0x8L & 0x4cL is non-zero, so
        // priceText is fetched, while 0x8L & 0x63L is zero, so the view-model texts keep their
        // current values.
        if ((dirtyFlags & 0x4cL) != 0) {
            if (adViewModel != null) {
                // read adViewModel.priceText
                adViewModelPriceText = adViewModel.getPriceText();
            }
            // Called even with null so the slot-2 observer moves off any previous priceText; a
            // null LiveData leaves the price text null.
            updateLiveDataRegistration(2, adViewModelPriceText);
            if (adViewModelPriceText != null) {
                // read adViewModel.priceText.getValue()
                adViewModelPriceTextGet = adViewModelPriceText.getValue();
            }
        }
        // The outer check covers both view-model texts; the inner masks split them so a change to
        // one LiveData re-reads only that one.
        if ((dirtyFlags & 0x63L) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                if (viewModel != null) {
                    // read viewModel.actionText
                    viewModelActionText = viewModel.actionText;
                }
                updateLiveDataRegistration(0, viewModelActionText);
                if (viewModelActionText != null) {
                    // read viewModel.actionText.getValue()
                    viewModelActionTextGet = viewModelActionText.getValue();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                if (viewModel != null) {
                    // read viewModel.expiryText
                    viewModelExpiryText = viewModel.expiryText;
                }
                updateLiveDataRegistration(1, viewModelExpiryText);
                if (viewModelExpiryText != null) {
                    // read viewModel.expiryText.getValue()
                    viewModelExpiryTextGet = viewModelExpiryText.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.adStatusText, viewModelExpiryTextGet);
        }
        // Listeners are attached only on a full invalidation, which the constructor triggers once.
        if ((dirtyFlags & 0x40L) != 0) {
            this.watchAdLabel.setOnClickListener(mCallback4);
            this.reviewDismissText.setOnClickListener(mCallback3);
            this.purchaseLayout.setOnClickListener(mCallback2);
            this.reviewConfirmLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.adActionText, viewModelActionTextGet);
        }
        if ((dirtyFlags & 0x4cL) != 0) {
            TextViewBindingAdapter.setText(this.vipPriceText, adViewModelPriceTextGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int position, View v) {
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;
        // fragment
        FragmentMain fragment = mFragment;



        // mFragment is read when the click happens; with no fragment set, every case does nothing,
        // and a position outside 1 to 4 matches no case.
        switch(position) {
            case 1: {
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // fragment.showRewardAd()
                    fragment.showRewardAd();
                }
                break;
            }
            case 2: {
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // fragment.resetReviewRequest()
                    fragment.resetReviewRequest();
                }
                break;
            }
            case 3: {
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // fragment.onClickPurchase()
                    fragment.onClickPurchase();
                }
                break;
            }
            case 4: {
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    // fragment.launchReviewFlow()
                    fragment.launchReviewFlow();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.actionText
        flag 1 (0x2L): viewModel.expiryText
        flag 2 (0x4L): adViewModel.priceText
        flag 3 (0x8L): adViewModel
        flag 4 (0x10L): fragment
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): invalidate all
    flag mapping end*/
}
