/*
 * Keeps a pager page's views in step with a ViewModelPagerOther and opens the system notification
 * channel settings when the list row is tapped. Changes arrive as bits in dirtyFlags: setViewModel
 * sets 8, invalidateAll sets 16, and the three LiveData registered in executeBindings set 1, 2 or
 * 4 through onFieldChange. executeBindings takes and clears that mask, re-reads only the values
 * whose bits are set, and writes them to the views. Each method that reads or changes dirtyFlags
 * does so inside synchronized (this).
 */
package app.alledor.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.alledor.listener.PositionClickListener;
import app.alledor.model.Topic;
import app.alledor.store.NotifyChannel;

import com.telmenex.lordshellnotification.BR;
import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.alleDor.ViewModelPagerOther;

public class PagerOtherBinding extends OtherPagerBinding implements app.alledor.listener.PositionClickListener.ItemClickCallback {

    /**
     * Passed to mapBindings as the include table; null means no included layout bindings are
     * created.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives views without binding expressions fixed slots 5, 6 and 7 in the array mapBindings
     * fills; the constructor hands those slots to the superclass.
     */
    public static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();

    static {
        viewIds.put(R.id.view_pager_other_sound, 5);
        viewIds.put(R.id.tv_pager_other_sound_title, 6);
        viewIds.put(R.id.tv_pager_other_notification_importance_title, 7);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 16 before
     * any pass runs.
     */
    public long dirtyFlags = -1;
    public final ConstraintLayout root;
    /**
     * Created once in the constructor; executeBindings attaches it to listLayout only on a full
     * rebind, because the listener itself never changes.
     */
    public final View.OnClickListener channelClickListener;

    /**
     * Matches the local field ids 0, 1 and 2 that updateLiveDataRegistration and onFieldChange use
     * for the three LiveData.
     */
    static final int fieldCount = 3;

    public PagerOtherBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an 8-slot array (indices 0 to 7) with the root and the layout's views,
        // and the private constructor unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, viewIds));
    }

    // Receives the views of the layout, mapped once by the public constructor.
    private PagerOtherBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 7 go to the superclass in its parameter order, and slot 0 is the root kept
        // here.
        super(bindingComponent, root, fieldCount, (TextView) bindings[3], (TextView) bindings[7], (TextView) bindings[4], (TextView) bindings[1], (TextView) bindings[6], (LinearLayout) bindings[2], (LinearLayout) bindings[5]);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.descriptionText.setTag(null);
        this.listLayout.setTag(null);
        // Stores this binding on the root under R.id.dataBinding so it can be found from the view.
        root.setTag(R.id.dataBinding, this);
        // The listener gets this binding as its callback and the number 1; onItemClick reads
        // neither its position nor its view argument.
        channelClickListener = new PositionClickListener(this, 1);
        // Sets the full-rebind bit so the first pass fills every view and attaches the click
        // listener.
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View view) {
        ViewModelPagerOther mViewModel = this.mViewModel;
        // localize variables for thread safety
        boolean viewModelNotNull = (mViewModel == null ? 0 : 1) != 0;
        // Without a view model there is no topic or context to build the intent from, so the tap
        // does nothing.
        if (!viewModelNotNull) return;

        // The channel settings action and its extras exist only from API 26, so on older devices
        // the tap does nothing.
        if (Build.VERSION.SDK_INT < 26) return;

        Intent intent;
        intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        Topic topic;
        topic = mViewModel.getTopic();
        Context context;
        context = mViewModel.getContext();
        NotifyChannel value;
        // The channel comes from Topic.getChannel, and its getTopic value becomes the channel id
        // extra.
        value = topic.getChannel(context);
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, value.getTopic());
        Context context2;
        context2 = mViewModel.getContext();
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context2.getPackageName());
        Context context3;
        context3 = mViewModel.getContext();
        // NEW_TASK lets the settings activity start from the view model's context even when that
        // context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        androidx.core.content.ContextCompat.startActivity(context3, intent, null);

    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing in one locked step means a change arriving during this pass
            // sets a fresh bit that stays for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        ViewModelPagerOther viewModel = this.mViewModel;
        int viewModelFlags = 0;
        String viewModelSoundTextValue = null;
        String viewModelImportanceTextValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelSoundText = null;
        java.lang.String viewModelSoundTextGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelImportanceIcon = null;
        int viewModelImportanceIconValue = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewModelImportanceText = null;

        // Bits 1, 2 and 4 mark a change in the soundText, importanceText and importanceIcon
        // LiveData, bit 8 a new viewModel and bit 16 a full rebind, so mask 31 covers every reason
        // to recompute any value.
        if ((dirtyFlags & 31) != 0) {
            // read viewModel.flags
                viewModelFlags = ((dirtyFlags & 24) != 0 && viewModel != null) ? viewModel.getFlags() : 0;
            // Mask 25 is a sound text change, new viewModel or full rebind; re-registering field 0
            // here follows the LiveData held by the current viewModel and drops the old one.
            if ((dirtyFlags & 25) != 0) {
                    // read viewModel.soundText
                    viewModelSoundText = viewModel != null ? viewModel.getSoundText() : null;
                        updateLiveDataRegistration(0, viewModelSoundText);


                // If the view model or its soundText LiveData is null, the text stays null and
                // descriptionText is cleared.
                if (viewModelSoundText != null) {
                    // read viewModel.soundText.getValue()
                    viewModelSoundTextGetValue = viewModelSoundText.getValue();
                }
                    viewModelSoundTextValue = viewModelSoundTextGetValue;

            }
            // Mask 26 covers an importanceText change (2), a new view model (8) and a full rebind
            // (16).
            if ((dirtyFlags & 26) != 0) {
                    // read viewModel.importanceText
                    viewModelImportanceText = viewModel != null ? viewModel.getImportanceText() : null;
                        updateLiveDataRegistration(1, viewModelImportanceText);


                if (viewModelImportanceText != null) {
                    // read viewModel.importanceText.getValue()
                    viewModelImportanceTextValue = viewModelImportanceText.getValue();
                }
            }
            if ((dirtyFlags & 28) != 0) {
                    // read viewModel.importanceIcon
                    viewModelImportanceIcon = viewModel != null ? viewModel.getImportanceIcon() : null;
                        // The LiveData read from importanceIcon is registered as field 2, so
                        // onFieldChange case 2 and bit 4 belong to it.
                        updateLiveDataRegistration(2, viewModelImportanceIcon);


                // safeUnbox turns a null Integer into 0, which setVisibility treats as
                // View.VISIBLE, so an empty importanceIcon leaves subtitleText shown.
                java.lang.Integer viewModelImportanceIconGetValue = null;
                if (viewModelImportanceIcon != null) {
                    // read viewModel.importanceIcon.getValue()
                    viewModelImportanceIconGetValue = viewModelImportanceIcon.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.importanceIcon.getValue())
                    viewModelImportanceIconValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelImportanceIconGetValue);
            }
        }
        // Example: an importanceText change alone gives dirtyFlags 2. 2 & 26 is nonzero, so
        // titleText updates, while 2 & 28, 2 & 25 and 2 & 24 are zero, so the other views and
        // listLayout keep their state.
        if ((dirtyFlags & 26) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelImportanceTextValue);
        }
        // The integer read from importanceIcon is applied as a visibility value.
        if ((dirtyFlags & 28) != 0) {

                this.subtitleText.setVisibility(viewModelImportanceIconValue);
        }
        if ((dirtyFlags & 25) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, viewModelSoundTextValue);
        }
        // Only a full rebind reattaches the listener, so setViewModel's bit 8 alone skips this
        // step.
        if ((dirtyFlags & 16) != 0) {

                this.listLayout.setOnClickListener(channelClickListener);
        }
        // listLayout's visibility comes from viewModel.getFlags(), and is 0 (View.VISIBLE) when
        // the view model is null.
        if ((dirtyFlags & 24) != 0) {

                this.listLayout.setVisibility(viewModelFlags);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit, including one set while a pass is running, means a pass is still
            // due.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This assigns rather than ORs: 16 lies inside every mask executeBindings tests
                // (24, 25, 26, 28, 31), so the other pending bits would add no work.
                dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0, 1 and 2 are the soundText, importanceText and importanceIcon registrations; any
        // other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSoundText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelImportanceText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelImportanceIcon((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSoundText(androidx.lifecycle.LiveData<java.lang.String> ViewModelSoundText, int fieldId) {
        // Only a BR._all notice marks bit 1 dirty and returns true; other field ids leave the mask
        // unchanged.
        if (fieldId == BR._all) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelImportanceText(androidx.lifecycle.LiveData<java.lang.String> ViewModelImportanceText, int fieldId) {
        // The same rule sets bit 2, so the next pass refreshes only titleText.
        if (fieldId == BR._all) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelImportanceIcon(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelImportanceIcon, int fieldId) {
        // The same rule sets bit 4, so the next pass refreshes only subtitleText's visibility.
        if (fieldId == BR._all) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted, and a value of another type throws ClassCastException at
        // the cast. Any other id returns false without side effects.
        if (BR.viewModel == variableId) {
            setViewModel((ViewModelPagerOther) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(ViewModelPagerOther ViewModel) {
        // The field is stored before bit 8 is set, so the pass from requestRebind reads the new
        // model. Bit 8 re-reads every value and re-registers all three LiveData, but does not
        // reattach the click listener.
        this.mViewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

}
