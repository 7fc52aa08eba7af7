/*
 * Shows the daily topics in a vertical RecyclerView backed by AdapterDaily. The view model is the
 * activity-scoped ViewModelFragmentMain, so this fragment shares its state with anything else in
 * the same activity. When a topic's click callback fires, it writes that topic into selectedTopic.
 * The adapter is built lazily on its first access in onViewCreated, once the fragment is attached
 * and requireActivity can succeed.
 */
package com.telmenex.lordshellnotification.ui.dailyChallenge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alledor.model.Topic;

import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.ViewModelFragmentMain;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class FragmentDaily extends Fragment {
    /**
     * Raw Lazy; getAdapter casts its value to AdapterDaily.
     */
    public final Lazy adapter;
    /**
     * Default shared preferences, created from getContext() on first access.
     */
    public final Lazy prefs;
    /**
     * Reading the editor forces prefs to be created first.
     */
    public final Lazy prefsEditor;

    /**
     * Scoped to the activity's ViewModelStore and factory, not the fragment's, so it outlives this
     * fragment and is shared.
     */
    public final Lazy<ViewModelFragmentMain> viewModel;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_daily_items, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layout.fragment_daily_items, container, false)");
        return view;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        LinearLayoutManager vertLinearLayoutManager = new LinearLayoutManager(this.requireActivity());
        vertLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        vertLinearLayoutManager.setReverseLayout(false);
        // At this point getView() returns the view built in onCreateView. A missing RecyclerView
        // id would make the cast value null and the call throw.
        View root = this.getView();
        ((RecyclerView) (root == null ? null : root.findViewById(R.id.rv_topics_daily)))
                .setLayoutManager(vertLinearLayoutManager);
        // Looks the list up again to attach the adapter; this first read creates AdapterDaily.
        root = this.getView();
        ((RecyclerView) (root == null ? null : root.findViewById(R.id.rv_topics_daily)))
                .setAdapter(this.getAdapter());
    }

    public AdapterDaily getAdapter() {
        return (AdapterDaily) this.adapter.getValue();
    }

    {
        // Runs at construction, before attachment. It only wraps suppliers, so requireActivity is
        // not called until the view model is first read.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(ViewModelFragmentMain.class),
                () -> {
                    ViewModelStore store = this.requireActivity().getViewModelStore();
                    Intrinsics.checkNotNullExpressionValue(store, "requireActivity().viewModelStore");
                    return store;
                },
                () -> {
                    ViewModelProvider.Factory factory = this.requireActivity().getDefaultViewModelProviderFactory();
                    Intrinsics.checkNotNullExpressionValue(factory, "requireActivity().defaultViewModelProviderFactory");
                    return factory;
                }
        );
        {
            // Deferred because requireActivity throws before the fragment is attached.
            adapter = kotlin.LazyKt.lazy(() -> {
                FragmentActivity activity = this.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                // The item index is ignored; only the topic is forwarded.
                Function2<Integer, Topic, Unit> onClick = (itemIndex, topic) -> {
                    Intrinsics.checkNotNullParameter(topic, "topic");
                    this.viewModel.getValue().selectedTopic.setValue(topic);
                    return Unit.INSTANCE;
                };
                return new AdapterDaily(activity, onClick);
            });
            prefs = kotlin.LazyKt.lazy(() -> {
                return PreferenceManager.getDefaultSharedPreferences(this.getContext());
            });
            prefsEditor = kotlin.LazyKt.lazy(() -> {
                return ((SharedPreferences) this.prefs.getValue()).edit();
            });
        }
    }
}
