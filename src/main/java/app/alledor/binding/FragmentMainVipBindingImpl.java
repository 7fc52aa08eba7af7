/*
 * Binds the VIP variant of the main screen, which includes merge_main_vip with its own
 * FragmentVipPurchaseBinding. Only the fragment variable has an effect: setFragment records bit
 * 0x2L, and executeBindings passes the fragment down to the included panel and then runs the
 * panel's pending work. setViewModel and setAdViewModel exist to satisfy the abstract class and do
 * nothing.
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

public class FragmentMainVipBindingImpl extends FragmentMainVipBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * Binding of the included merge_main_vip layout from slot 3; it owns the panel's click wiring.
     */
    public final FragmentVipPurchaseBinding vipPurchaseBinding;

    static {
        // Twelve slots; the view at slot 1 includes merge_main_vip and its binding goes into slot
        // 3. This layout has no view_ad_and_purchase_background, so each id below sits one slot
        // lower than in FragmentMainAdBindingImpl.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.layouts[1] = new String[]{"merge_main_vip"};
        sIncludes.indexes[1] = new int[]{3};
        sIncludes.layoutIds[1] = new int[]{R.layout.merge_main_vip};
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frame, 4);
        sViewsWithIds.put(R.id.tv_notification_title, 5);
        sViewsWithIds.put(R.id.view_pullie, 6);
        sViewsWithIds.put(R.id.tab_layout_main, 7);
        sViewsWithIds.put(R.id.pager_main, 8);
        sViewsWithIds.put(R.id.banner_ad, 9);
        sViewsWithIds.put(R.id.hell_settings_layout, 10);
        sViewsWithIds.put(R.id.daily_settings_layout, 11);
    }

    public long mDirtyFlags = -1L;

    public FragmentMainVipBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private FragmentMainVipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, so onFieldChange always returns false; slot 0 becomes rootLayout
        // and slot 1 motionLayout.
        super(bindingComponent, root, 0
            , (AdView) bindings[9]
            , (DailySettingsLayout) bindings[11]
            , (ConstraintLayout) bindings[4]
            , (HellSettingsLayout) bindings[10]
            , (ViewPager2) bindings[8]
            , (TabLayout) bindings[7]
            , (TextView) bindings[5]
            , (ConstraintLayout) bindings[0]
            , (MotionLayout) bindings[1]
            , (View) bindings[6]
            );
        // Slot 2 is the included toolbar; bind throws if it has no toolbar child, and its result
        // is not kept.
        if (bindings[2] != null) {
            ToolbarBinding.bind((View) bindings[2]);
        }
        this.vipPurchaseBinding = (FragmentVipPurchaseBinding) bindings[3];
        // link the included binding to this containing binding
        if (vipPurchaseBinding != null) setContainedBinding(vipPurchaseBinding);
        this.rootLayout.setTag(null);
        this.motionLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8L lies in 0xaL, the only mask tested, so the fragment is forwarded again; the
                // panel is also invalidated so its listeners are reattached.
                mDirtyFlags = 0x8L;
        }
        vipPurchaseBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The panel's work runs only through executeBindingsOn here, so it counts as pending for
        // this binding.
        if (vipPurchaseBinding.hasPendingBindings()) {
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
        // Keeps the panel on the same lifecycle owner as this screen.
        vipPurchaseBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.fragment is accepted; BR.viewModel and BR.adViewModel return false here even
        // though FragmentMainAdBindingImpl takes them.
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
            // Bit 0x2L lies in mask 0xaL, so the next pass calls the panel's setFragment.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.fragment);
        requestRebind();
    }

    @Override
    public void setViewModel(ViewModelFragmentMain viewModel) {}

    @Override
    public void setAdViewModel(ViewModelBilling adViewModel) {}

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        FragmentMain fragment = mFragment;
        // Worked example: after setFragment, dirtyFlags is 0x2L and 0x2L & 0xaL is 0x2L, so the
        // panel gets the fragment; on the first pass the value is 0x8L, which also passes.
        if ((dirtyFlags & 0xaL) != 0) {
            this.vipPurchaseBinding.setFragment(fragment);
        }
        // run the included binding's pending work
        executeBindingsOn(vipPurchaseBinding);
    }
    /* flag mapping
        flag 1 (0x2L): fragment
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
