/*
 * Preference screen built from an XML resource with a white list background; it also exposes a
 * lazily created billing view model scoped to the host activity, so that instance is shared with
 * other users of the activity's store.
 */
package app.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.billing.ViewModelBilling;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import androidx.preference.PreferenceFragmentCompat;
import kotlin.jvm.functions.Function0;

import com.telmenex.lordshellnotification.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class SettingsFragment extends PreferenceFragmentCompat
{
    @Override
    @SuppressLint("NewApi")
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Kotlin-style null check that throws with the parameter name if view is null.
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Context.getColor exists only from API 23, so older devices use ContextCompat; the lint
        // suppression covers the newer branch.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            this.getListView().setBackgroundColor(ContextCompat.getColor(this.requireActivity(), android.R.color.white));
        }
        else
        {
            this.getListView().setBackgroundColor(this.requireActivity().getColor(android.R.color.white));
        }

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // rootKey is ignored, so the whole resource is always inflated.
        addPreferencesFromResource(R.xml.settings_test);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference)
    {
        Intrinsics.checkNotNullParameter(preference, "preference");
        // Does not call the base class, so its handling is skipped, and returns false to report
        // the click as unhandled.
        return false;
    }


    /**
     * Resolved on first access; both factories run then and call requireActivity, which throws if
     * the fragment is not attached.
     */
    public final kotlin.Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ViewModelBilling.class),
            new Function0<ViewModelStore>()
            {
                @Override
                public ViewModelStore invoke()
                {
                    // Using the activity's store lets the view model outlive this fragment and be
                    // shared with anything else using that store.
                    ViewModelStore store = SettingsFragment.this.requireActivity().getViewModelStore();
                    Intrinsics.checkNotNullExpressionValue(store, "requireActivity().viewModelStore");
                    return store;
                }
            }, new Function0<ViewModelProvider.Factory>()
            {
                @Override
                public ViewModelProvider.Factory invoke()
                {
                    ViewModelProvider.Factory factory = SettingsFragment.this.requireActivity().getDefaultViewModelProviderFactory();
                    Intrinsics.checkNotNullExpressionValue(factory, "requireActivity().defaultViewModelProviderFactory");
                    return factory;
                }
            });

}
