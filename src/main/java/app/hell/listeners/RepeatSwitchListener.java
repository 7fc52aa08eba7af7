/*
 * Saves the repeat-enabled switch of a FragmentPagerRepeat into the default shared preferences
 * under a per-topic key from RepeatScheduler, then asks the fragment to refresh its field states.
 */
package app.hell.listeners;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.alledor.model.Topic;
import app.alledor.store.RepeatScheduler;

import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.alleDor.FragmentPagerRepeat;

import timber.log.Timber;

public final class RepeatSwitchListener implements View.OnClickListener {
    public final FragmentPagerRepeat fragment;
    public final Topic topic;

    public RepeatSwitchListener(FragmentPagerRepeat fragment, Topic topic) {
        this.fragment = fragment;
        this.topic = topic;
    }

    @Override
    public final void onClick(View v) {
        Timber.d("clicked");
        FragmentActivity context = fragment.requireActivity();
        View root = fragment.getView();
        // The switch is looked up in the fragment's view on each click, so the stored value is its
        // state at that moment.
        boolean checked = ((SwitchCompat) (root == null ? null : root.findViewById(R.id.swt_repeat_enabled)))
                .isChecked();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = RepeatScheduler.INSTANCE.getRepeatEnabledKey(context, topic);
        preferences.edit().putBoolean(key, checked).apply();
        // Called after apply(), whose in-memory update is immediate, so any read of the same key
        // during the refresh already returns the new value.
        fragment.updateFieldStates();
    }
}
