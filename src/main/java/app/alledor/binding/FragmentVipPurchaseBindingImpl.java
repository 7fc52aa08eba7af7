/*
 * Wires four clickable views of the VIP purchase panel to methods of the main fragment, with no
 * text bindings. Each listener is a PositionClickListener carrying a fixed position; a click calls
 * onItemClick, which reads the current fragment and picks the method by position. Listeners are
 * attached only in the full pass that invalidateAll schedules from the constructor. Later fragment
 * changes need no rebind because the fragment is read at click time.
 */
package app.alledor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.alledor.listener.PositionClickListener;

import com.telmenex.lordshellnotification.BR;
import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.FragmentMain;

public class FragmentVipPurchaseBindingImpl extends FragmentVipPurchaseBinding implements PositionClickListener.ItemClickCallback {

    /**
     * Six ids map to slots 5 to 10 of the eleven-slot bindings array; the constructor casts those
     * slots to the warning, ad title, expiry, click-to-watch, price and VIP title TextViews.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Built once in the constructor and attached only when the invalidate-all bit is set.
     */
    public final View.OnClickListener mCallback6;
    public final View.OnClickListener mCallback4;
    public final View.OnClickListener mCallback5;
    public final View.OnClickListener mCallback7;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_warning_view, 5);
        sViewsWithIds.put(R.id.tv_ad_unlock_title, 6);
        sViewsWithIds.put(R.id.tv_ad_expires_in, 7);
        sViewsWithIds.put(R.id.tv_ad_click_to_watch, 8);
        sViewsWithIds.put(R.id.tv_vip_title, 9);
        sViewsWithIds.put(R.id.tv_vip_price, 10);
    }

    /**
     * Pending-work bits, guarded by synchronized(this); starts at -1L and is set to 0x2L by the
     * invalidateAll call in the constructor.
     */
    public long mDirtyFlags = -1L;

    public FragmentVipPurchaseBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private FragmentVipPurchaseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, so onFieldChange always returns false; slot 0 is the root and
        // becomes vipInfoLayout.
        super(bindingComponent, root, 0
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            , (TextView) bindings[5]
            , (ConstraintLayout) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (ConstraintLayout) bindings[4]
            );
        this.purchaseVipText.setTag(null);
        this.reviewDismissText.setTag(null);
        this.watchAdLayout.setTag(null);
        this.vipInfoLayout.setTag(null);
        this.reviewConfirmLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // The position sets the handler: reviewConfirmLayout gets mCallback4, so position 4 calls
        // launchReviewFlow, purchaseVipText gets position 3 (onClickPurchase) and watchAdLayout
        // position 1 (showRewardAd).
        this.mCallback6 = new PositionClickListener(this, 1);
        this.mCallback4 = new PositionClickListener(this, 4);
        this.mCallback5 = new PositionClickListener(this, 3);
        // reviewDismissText, the remaining view, gets position 2, which calls resetReviewRequest.
        this.mCallback7 = new PositionClickListener(this, 2);
        // Must follow the listener creation, since the pass it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned, not ORed: 0x2L is the only bit executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.fragment == variableId) {
            setFragment((FragmentMain) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(FragmentMain Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // Bit 0x1L is never tested in executeBindings, so setting a fragment rebinds nothing;
            // it still counts as pending until the next pass clears it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.fragment);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Worked example: the first pass sees 0x2L and attaches all four listeners; a later pass
        // after setFragment sees 0x1L, 0x1L & 0x2L is zero, and nothing changes.
        if ((dirtyFlags & 0x2L) != 0) {
            this.purchaseVipText.setOnClickListener(mCallback5);
            this.reviewDismissText.setOnClickListener(mCallback7);
            this.watchAdLayout.setOnClickListener(mCallback6);
            this.reviewConfirmLayout.setOnClickListener(mCallback4);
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
        flag 0 (0x1L): fragment
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
