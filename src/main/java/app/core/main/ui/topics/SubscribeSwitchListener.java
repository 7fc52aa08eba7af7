package app.core.main.ui.topics;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import app.alledor.model.Topic;
import app.messaging.topic.TopicSubscribeCallback;
import app.messaging.topic.TopicUnsubscribeCallback;

import com.google.firebase.messaging.FirebaseMessaging;
import com.telmenex.lordshellnotification.ui.alleDor.AdapterHell;

/**
 * Click on a topic row's subscribe switch (hell and daily lists): stores the new switch state under
 * the topic key, subscribes or unsubscribes the push topic of that key, then restyles the hell row
 * when a holder was given.
 */
public final class SubscribeSwitchListener implements View.OnClickListener {
    public final Topic topic;
    public final SharedPreferences preferences;
    public final AdapterHell.TopicViewHolder holder;

    /**
     * A null holder means no row restyle after a toggle; the daily list passes none.
     */
    public SubscribeSwitchListener(Topic topic, SharedPreferences preferences, AdapterHell.TopicViewHolder holder) {
        this.topic = topic;
        this.preferences = preferences;
        this.holder = holder;
    }

    /**
     * For rows without a hell holder, so clicks only store and subscribe.
     */
    public SubscribeSwitchListener(Topic topic, SharedPreferences preferences) {
        this(topic, preferences, null);
    }

    @Override
    public final void onClick(View v) {
        // The switch has already toggled when onClick runs, so this is the new state.
        boolean checked = ((CompoundButton) v).isChecked();
        String key = topic.getKey();
        // Stored before the topic call and regardless of its outcome; apply writes asynchronously.
        preferences.edit().putBoolean(key, checked).apply();
        if (checked) {
            // The push topic name is the preference key itself, so the two must stay identical.
            FirebaseMessaging.getInstance().subscribeToTopic(key)
                .addOnCompleteListener(new TopicSubscribeCallback(key));
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(key)
                .addOnCompleteListener(new TopicUnsubscribeCallback(key));
        }
        // bindState applies the row's lock state and, as on bind, the alphas that follow isChecked.
        if (holder != null) {
            // Runs at once, not on topic completion, so the row restyles while the request is
            // still pending.
            holder.bindState(v.getContext(), topic);
        }
    }
}
