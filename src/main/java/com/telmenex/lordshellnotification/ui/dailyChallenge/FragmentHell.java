/*
 * Shows the hell event topics in a vertical RecyclerView and passes a tapped topic to a view model
 * shared with the host activity. The view model and the adapter are both created lazily on first
 * use. The adapter is first built in onViewCreated, and its selection callback writes into the
 * view model's selectedHellTopic. That way the choice lives in the activity-scoped instance rather
 * than in this fragment.
 */
package com.telmenex.lordshellnotification.ui.dailyChallenge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.telmenex.lordshellnotification.ui.alleDor.AdapterHell;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/*
 * Lists the hell event topics; a selected topic is handed to the activity-scoped main view model.
 * */
public final class FragmentHell extends Fragment {
    /**
     * The view model is scoped to the activity. The store and factory lambdas both call
     * requireActivity(), so the first getValue() must happen while the fragment is attached. Every
     * fragment that asks the same activity store for this class gets the same instance.
     */
    private final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(ViewModelFragmentMain.class),
            () -> {
                ViewModelStore store = requireActivity().getViewModelStore();
                Intrinsics.checkNotNullExpressionValue(store, "requireActivity().viewModelStore");
                return store;
            },
            () -> {
                ViewModelProvider.Factory factory = requireActivity().getDefaultViewModelProviderFactory();
                Intrinsics.checkNotNullExpressionValue(factory, "requireActivity().defaultViewModelProviderFactory");
                return factory;
            }
    );
    /**
     * Built on the first getAdapter() call. The callback ignores the position and only publishes
     * the topic. It fails fast in checkNotNullParameter if the adapter hands it a null topic.
     */
    private final Lazy adapter = LazyKt.lazy(() -> {
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // The callback returns Unit.INSTANCE because it is a Kotlin Function2 with no result.
        Function2<Integer, Topic, Unit> onTopicSelected = (position, topic) -> {
            Intrinsics.checkNotNullParameter(topic, "topic");
            ((ViewModelFragmentMain)viewModel.getValue()).selectedHellTopic.setValue(topic);
            return Unit.INSTANCE;
        };
        return new AdapterHell(activity, onTopicSelected);
    });
    /**
     * Default preferences of the current context. getContext() is null while the fragment is
     * detached, so first access must come after attach.
     */
    private final Lazy pref = LazyKt.lazy(() -> PreferenceManager.getDefaultSharedPreferences(getContext()));
    private final Lazy prefEdit = LazyKt.lazy(() -> getPref().edit());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_hell_items, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layout.fragment_hell_items, container, false)");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        FragmentActivity activity = this.requireActivity();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        // getView() here returns the view from onCreateView. If rv_topics_hell were not in that
        // layout, the cast would yield null and the call on it would throw NullPointerException.
        View root = getView();
        ((RecyclerView) (root == null ? null : root.findViewById(R.id.rv_topics_hell))).setLayoutManager(layoutManager);
        root = getView();
        ((RecyclerView) (root == null ? null : root.findViewById(R.id.rv_topics_hell))).setAdapter(getAdapter());
    }

    private final SharedPreferences getPref() {
        return (SharedPreferences)this.pref.getValue();
    }

    public final AdapterHell getAdapter() {
        return (AdapterHell)this.adapter.getValue();
    }
}
