/*
 * Binds the main screen that embeds the ad-and-purchase panel as an included layout with its own
 * binding. This binding has no expressions of its own: each setter records a dirty bit.
 * executeBindings forwards only the changed variables to the included FragmentAdUnlockBinding,
 * then runs that binding's pending work in the same pass. invalidateAll, hasPendingBindings and
 * setLifecycleOwner also reach through to the included binding, so both refresh together.
 */
package app.alledor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import app.billing.ViewModelBilling;

import com.telmenex.lordshellnotification.BR;
import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.FragmentMain;
import com.telmenex.lordshellnotification.ui.ViewModelFragmentMain;
import com.telmenex.lordshellnotification.ui.custom.DailySettingsLayout;
import com.telmenex.lordshellnotification.ui.custom.HellSettingsLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public class FragmentMainAdBindingImpl extends FragmentMainAdBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * Binding of the included merge_ad_and_purchase layout, taken from slot 3 of the bindings
     * array; it owns the panel's texts and click wiring.
     */
    public final FragmentAdUnlockBinding adAndPurchaseBinding;

    static {
        // Thirteen slots; entry 1 says the view at slot 1 includes merge_ad_and_purchase and that
        // its binding goes into slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.layouts[1] = new String[]{"merge_ad_and_purchase"};
        sIncludes.indexes[1] = new int[]{3};
        sIncludes.layoutIds[1] = new int[]{R.layout.merge_ad_and_purchase};
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_ad_and_purchase_background, 4);
        sViewsWithIds.put(R.id.frame, 5);
        sViewsWithIds.put(R.id.tv_notification_title, 6);
        sViewsWithIds.put(R.id.view_pullie, 7);
        sViewsWithIds.put(R.id.tab_layout_main, 8);
        sViewsWithIds.put(R.id.pager_main, 9);
        sViewsWithIds.put(R.id.banner_ad, 10);
        sViewsWithIds.put(R.id.hell_settings_layout, 11);
        sViewsWithIds.put(R.id.daily_settings_layout, 12);
    }

    public long mDirtyFlags = -1L;

    public FragmentMainAdBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings uses sIncludes to place the included panel's binding in slot 3 alongside the
        // views found by tag or id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private FragmentMainAdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: this binding observes no LiveData itself, which is why
        // onFieldChange always returns false. Slot 0 is the root and becomes rootLayout; slot 1
        // becomes motionLayout.
        super(bindingComponent, root, 0
            , (AdView) bindings[10]
            , (DailySettingsLayout) bindings[12]
            , (ConstraintLayout) bindings[5]
            , (HellSettingsLayout) bindings[11]
            , (ViewPager2) bindings[9]
            , (TabLayout) bindings[8]
            , (TextView) bindings[6]
            , (View) bindings[4]
            , (ConstraintLayout) bindings[0]
            , (MotionLayout) bindings[1]
            , (View) bindings[7]
            );
        // Slot 2 holds the included toolbar, bound with the plain ToolbarBinding; the returned
        // object is not kept, but bind still throws if that view has no toolbar child.
        if (bindings[2] != null) {
            ToolbarBinding.bind((View) bindings[2]);
        }
        this.adAndPurchaseBinding = (FragmentAdUnlockBinding) bindings[3];
        // link the included binding to this containing binding
        if (adAndPurchaseBinding != null) setContainedBinding(adAndPurchaseBinding);
        this.rootLayout.setTag(null);
        this.motionLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8L alone is enough because masks 0xaL, 0x9L and 0xcL in executeBindings each
                // include it, so all three variables are forwarded again.
                mDirtyFlags = 0x8L;
        }
        // Also marks the included panel fully dirty, so its texts and listeners are rebound in the
        // same pass.
        adAndPurchaseBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the panel counts as pending here, because the panel's pass runs inside
        // this binding's executeBindings.
        if (adAndPurchaseBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the panel, which binds LiveData texts, gets the same lifecycle owner;
        // without one those texts would not follow LiveData updates.
        adAndPurchaseBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false; the three known ids match the panel's variables, whose setters
        // the pass below calls.
        if (BR.adViewModel == variableId) {
            setAdViewModel((ViewModelBilling) variable);
        }
        else if (BR.fragment == variableId) {
            setFragment((FragmentMain) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((ViewModelFragmentMain) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdViewModel(ViewModelBilling AdViewModel) {
        this.mAdViewModel = AdViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.adViewModel);
        requestRebind();
    }

    @Override
    public void setFragment(FragmentMain Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.fragment);
        requestRebind();
    }

    @Override
    public void setViewModel(ViewModelFragmentMain ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        ViewModelBilling adViewModel = mAdViewModel;
        FragmentMain fragment = mFragment;
        ViewModelFragmentMain viewModel = mViewModel;
        // Worked example: setFragment leaves dirtyFlags at 0x2L; 0x2L & 0xaL is non-zero, but 0x2L
        // & 0x9L and 0x2L & 0xcL are zero, so only the panel's fragment is replaced.
        if ((dirtyFlags & 0xaL) != 0) {
            // Each panel setter sets its own dirty bit and requests a rebind, so the
            // executeBindingsOn call below finds that work pending.
            this.adAndPurchaseBinding.setFragment(fragment);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.adAndPurchaseBinding.setAdViewModel(adViewModel);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.adAndPurchaseBinding.setViewModel(viewModel);
        }
        // run the included binding's pending work
        executeBindingsOn(adAndPurchaseBinding);
    }
    /* flag mapping
        flag 0 (0x1L): adViewModel
        flag 1 (0x2L): fragment
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
