/*
 * Lists the topics from Topic.values() after the first seven, one row each, with a subscribe
 * switch and a settings button. Binding a row stores its topic on the holder and reads the switch
 * state from default shared preferences under the topic's key. The settings click goes to
 * TopicClickListener along with the caller's onClick callback. Rows for two premium topics are
 * enabled only while the user is VIP or an ad reward has not expired, and the monster-items row is
 * always disabled. Every bound holder is also appended to a public list.
 */
package com.telmenex.lordshellnotification.ui.dailyChallenge;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alledor.model.Topic;
import app.ui.dailyclick.TopicClickListener;
import app.core.main.ui.topics.SubscribeSwitchListener;

import com.telmenex.lordshellnotification.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class AdapterDaily extends RecyclerView.Adapter<AdapterDaily.TopicViewHolder> {

    /**
     * Every Topic constant in declaration order; row positions map to indices from skipCount
     * upward.
     */
    public final Topic[] topics;
    public final Context context;
    public final Function2<Integer, Topic, Unit> onClick;
    /**
     * Number of leading topics left out, fixed at 7. With fewer than 7 constants, getItemCount
     * would be negative.
     */
    public final int skipCount;
    public final List<TopicViewHolder> holders;

    @Override
    public int getItemCount() {
        return topics.length - skipCount;
    }

    public void onBindViewHolder(@NonNull final TopicViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Position 0 maps to topics[7], the eighth constant.
        int index = position + skipCount;
        final Topic itemTopic = this.topics[index];
        // Adds the holder on every bind, so the list grows with rebinding and can hold repeated
        // holders.
        this.holders.add(holder);
        Resources resources = context.getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        holder.topic = itemTopic;
        holder.titleView.setText(resources.getString(R.string.tv_rv_item_get_notification_for, itemTopic.getTitle(context)));
        // Below API 21 the settings icon is set in code as the button background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            holder.settingsButton.setBackground(AppCompatResources.getDrawable(context, R.drawable.ic_settings));
        }
        // Receives the adapter position, not the shifted topic index.
        holder.settingsButton.setOnClickListener(new TopicClickListener(context, onClick, position, itemTopic, holder));
        holder.toggleSwitch.setOnClickListener(new SubscribeSwitchListener(itemTopic, prefs));
        // The switch shows unsubscribed when the topic's key has never been stored.
        holder.toggleSwitch.setChecked(prefs.getBoolean(itemTopic.getKey(), false));
        // Runs after holder.topic is assigned, because the lock check reads it.
        holder.updateLockState(context);
        // The monster items topic is still in development and stays disabled
        if (itemTopic == Topic.DAILY_MONSTER_ITEMS) {
            // These run after updateLockState, so for this row they decide the final enabled state
            // and alpha.
            holder.settingsButton.setEnabled(false);
            holder.toggleSwitch.setEnabled(false);
            holder.itemView.setAlpha(0.7f);
            holder.infoView.setVisibility(View.VISIBLE);
            holder.infoView.setText(context.getResources().getString(R.string.feature_in_development));
            holder.titleView.setAlpha(0.8f);
            holder.infoView.setAlpha(0.8f);
        }
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_topics, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new TopicViewHolder(view);
    }

    /**
     * The cast only narrows generic types, which are erased at runtime.
     */
    public AdapterDaily(@NonNull Context context, @NonNull final Function2<? super Integer, ? super Topic, Unit> onClick) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.context = context;
        this.onClick = (Function2<Integer, Topic, Unit>) onClick;
        this.skipCount = 7;
        this.topics = Topic.values();
        this.holders = new ArrayList<>();
    }

    /**
     * Looks up the row's views by id once at creation; topic is reassigned on every bind.
     */
    public final class TopicViewHolder extends RecyclerView.ViewHolder {


        public final TextView titleView;
        public final SwitchCompat toggleSwitch;
        public final TextView infoView;
        public final View settingsButton;
        public Topic topic; //Specific topic for daily is needed to be stored for later access

        /**
         * Changes only rows for DAILY_CHAOS_DRAGON and DAILY_BRILLIANT_ORB. Other rows are left
         * exactly as they are.
         */
        public final void updateLockState(@NonNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Intrinsics.checkNotNullExpressionValue(prefs, "getDefaultSharedPreferences(context)");
            // Unlocked for VIP users or while an ad reward has not expired
            boolean status = prefs.getBoolean("is_vip_key", false)
                    || prefs.getLong("ad_reward_expiry_time", 0L) > Calendar.getInstance().getTimeInMillis();
            if (topic == Topic.DAILY_CHAOS_DRAGON || topic == Topic.DAILY_BRILLIANT_ORB) {
                settingsButton.setEnabled(status);
                toggleSwitch.setEnabled(status);
                // Locked rows dim to 70% and show the watch-ad hint; unlocked rows return to full
                // opacity and hide it.
                itemView.setAlpha(status ? 1f : 0.7f);
                infoView.setVisibility(status ? View.GONE : View.VISIBLE);
                infoView.setText(status ? "" : context.getResources().getString(R.string.ad_watch_to_unlock));
                titleView.setAlpha(status ? 1f : 0.8f);
                infoView.setAlpha(status ? 1f : 0.8f); // Adjust alpha for info text
            }
        }

        /**
         * The switch, info and settings lookups fail with an exception if their id is missing from
         * the layout.
         */
        public TopicViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.titleView = itemView.findViewById(R.id.item_tv_get_notifications_for);
            View switchView = itemView.findViewById(R.id.item_switch_subscribe);
            Intrinsics.checkNotNullExpressionValue(switchView, "itemView.findViewById(R.id.item_switch_subscribe)");
            this.toggleSwitch = (SwitchCompat) switchView;
            View infoView = itemView.findViewById(R.id.item_tv_additional_info);
            Intrinsics.checkNotNullExpressionValue(infoView, "itemView.findViewById(R.id.item_tv_additional_info)");
            this.infoView = (TextView) infoView;
            View settingsView = itemView.findViewById(R.id.item_btn_settings);
            Intrinsics.checkNotNullExpressionValue(settingsView, "itemView.findViewById(R.id.item_btn_settings)");
            this.settingsButton = settingsView;
        }
    }
}
