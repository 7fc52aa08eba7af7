/*
 * Shows the Topic values as rows, each with a title, a subscribe switch, a settings button and an
 * info line. The last three values in enum order are not shown. onBindViewHolder fills a recycled
 * TopicViewHolder from the default shared preferences and attaches new listeners for the topic at
 * that position. It then calls bindState, which sets the enabled state, the info text and the
 * alpha from the topic's ordinal and the switch state. Two fields track which holders currently
 * show BRIGHT_ORB and HELL_EVENT_SOURCE.
 */
package com.telmenex.lordshellnotification.ui.alleDor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmenex.lordshellnotification.R;

import app.alledor.model.Topic;
import app.core.main.ui.topics.SubscribeSwitchListener;
import app.hell.listeners.TopicClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.Calendar;

public final class AdapterHell extends RecyclerView.Adapter {

    public final Context context;
    public final Function2<Integer, Topic, Unit> onClick;
    /**
     * Number of trailing Topic values left out of the list; set to 3 in the constructor and
     * subtracted in getItemCount.
     */
    public final int fixedItemCount;
    /**
     * Filled from Topic.values(), so the adapter position is the enum ordinal and row order
     * follows declaration order.
     */
    public final Topic[] topics;
    /**
     * Last holders bound to these two topics; a holder rebound for another topic on scroll is let
     * go, so they never point at another topic's row.
     */
    public TopicViewHolder brightOrbHolder;
    public TopicViewHolder hellSourceHolder;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TopicViewHolder holder = (TopicViewHolder) viewHolder;
        Topic topic = topics[position];
        // The clear runs before the assignment, so a holder bound again to the same tracked topic
        // keeps its reference.
        if (brightOrbHolder == holder) brightOrbHolder = null;
        if (hellSourceHolder == holder) hellSourceHolder = null;
        if (topic == Topic.BRIGHT_ORB) {
            brightOrbHolder = holder;
        } else if (topic == Topic.HELL_EVENT_SOURCE) {
            hellSourceHolder = holder;
        }

        Resources resources = context.getResources();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        holder.topic = topic;
        // The topic's localized title is passed as the format argument of the row title string.
        holder.titleText.setText(resources.getString(R.string.tv_rv_item_get_notification_for, topic.getTitle(context)));

        // Only below API 21 is the settings button's background set from code, to the settings
        // drawable loaded through AppCompatResources.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            holder.settingsButton.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_settings));

        // A new listener is made on every bind and captures this position, topic and holder, so a
        // recycled holder never keeps its previous row's click target.
        holder.settingsButton.setOnClickListener(new TopicClickListener(context, onClick, position, topic, holder));

        holder.subscribeSwitch.setOnClickListener(new SubscribeSwitchListener(topic, preferences, holder));
        // Subscription state is the boolean stored under the topic's key, unsubscribed when
        // absent; setChecked does not fire the click listener set just above.
        holder.subscribeSwitch.setChecked(preferences.getBoolean(topic.getKey(), false));

        // Runs last, because refreshAlphas inside bindState reads the checked state set on the
        // line above.
        holder.bindState(context, topic);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_topics, parent, false);
        return new TopicViewHolder(view);
    }

    public AdapterHell(Context context, Function2<? super Integer, ? super Topic, Unit> onClick) {
        super();
        this.context = context;
        this.onClick = (Function2<Integer, Topic, Unit>) onClick;
        this.fixedItemCount = 3;
        this.topics = Topic.values();
    }

    // The last fixedItemCount topics are not listed.
    @Override
    public int getItemCount() {
        // With N topics there are N - 3 rows at positions 0 to N - 4, so the last three topics are
        // never bound.
        return topics.length - fixedItemCount;
    }

    public final class TopicViewHolder extends RecyclerView.ViewHolder {

        public static final int DEFAULT_VIEW_TYPE = 0;

        /**
         * Alpha levels: 1 for active rows, 0.95 for an unchecked row and its text, 0.8 for a
         * locked row and its title.
         */
        public final float fullAlpha = 1f;
        public final float uncheckedAlpha = 0.95f;
        public final float textDimAlpha = 0.95f;
        public final float lockedAlpha = 0.80f;
        public final float lockedTextAlpha = 0.80f;
        /**
         * Set by onBindViewHolder before bindState, which compares it with the two tracked topics.
         */
        public Topic topic;

        public final TextView titleText;
        public final SwitchCompat subscribeSwitch;
        public final TextView additionalInfo;
        public final View settingsButton;

        /**
         * Picks the row state from the hard-coded ordinal. Ordinal 0 is locked unless the user is
         * VIP or has an active reward. Ordinal 1 always shows the castle requirement note. Every
         * other ordinal hides the info line.
         */
        public final void bindState(Context context, Topic itemTopic) {
            float targetAlpha;
            TextView alphaTarget;
            int ordinal = itemTopic.ordinal();

            boolean isUserAllowed = true;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    settingsButton.setEnabled(true);
                    subscribeSwitch.setEnabled(true);
                    itemView.setAlpha(1.0F);
                    // 8 is View.GONE, so the info line takes no space; 0 further down is
                    // View.VISIBLE.
                    this.additionalInfo.setVisibility(8);
                    this.additionalInfo.setText("");
                } else {
                    this.additionalInfo.setVisibility(0);
                    this.additionalInfo.setText(context.getResources().getString(R.string.chaos_dragon_castle_requirement));
                    settingsButton.setEnabled(true);
                    subscribeSwitch.setEnabled(true);
                    itemView.setAlpha(fullAlpha);
                }
                // In the ordinal 1 and other branches, both the title and the info line end at
                // full alpha.
                titleText.setAlpha(fullAlpha);
                alphaTarget = this.additionalInfo;
                targetAlpha = fullAlpha;
            } else {
                // The first topic is only available to VIP users or while an ad reward is active.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // A stored VIP flag unlocks the row without checking the reward time.
                if (!preferences.getBoolean("is_vip_key", false)) {
                    SharedPreferences rewardPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // Unlocked only while the stored expiry in epoch milliseconds is later than
                    // now. A missing key reads as 0, which is always past, so the row locks.
                    // Example: an expiry 5000 ms ahead unlocks it; once the expiry equals now, it
                    // is locked.
                    if (rewardPreferences.getLong("ad_reward_expiry_time", 0L) <= Calendar.getInstance().getTimeInMillis()) {
                        isUserAllowed = false;
                    }
                }
                settingsButton.setEnabled(isUserAllowed);
                subscribeSwitch.setEnabled(isUserAllowed);
                // A locked row has its switch and settings disabled, is drawn at 0.8 and swaps the
                // requirements note for the ad-watch prompt.
                itemView.setAlpha(isUserAllowed ? fullAlpha : lockedAlpha);
                this.additionalInfo.setVisibility(0);
                this.additionalInfo.setText(context.getResources()
                        .getString(isUserAllowed ? R.string.hell_event_requirements_note : R.string.ad_watch_to_unlock));
                alphaTarget = titleText;
                targetAlpha = isUserAllowed ? fullAlpha : lockedTextAlpha;
            }
            alphaTarget.setAlpha(targetAlpha);
            // Tests the field set by the adapter, not the itemTopic argument. For any topic other
            // than the two tracked ones, refreshAlphas then overwrites the row and title alpha set
            // above.
            if (topic != Topic.BRIGHT_ORB && topic != Topic.HELL_EVENT_SOURCE) {
                refreshAlphas();
            }
        }

        /**
         * Checked rows get alpha 1 on the row, switch and title; unchecked rows get 0.95 on each.
         */
        public final void refreshAlphas() {
            itemView.setAlpha(subscribeSwitch.isChecked() ? fullAlpha : uncheckedAlpha);
            subscribeSwitch.setAlpha(subscribeSwitch.isChecked() ? fullAlpha : uncheckedAlpha);
            titleText.setAlpha(subscribeSwitch.isChecked() ? fullAlpha : textDimAlpha);
        }

        /**
         * The four child views are looked up once per holder, and every later bind reuses them.
         */
        public TopicViewHolder(View itemView) {
            super(itemView);

            this.titleText = itemView.findViewById(R.id.item_tv_get_notifications_for);
            this.subscribeSwitch = itemView.findViewById(R.id.item_switch_subscribe);
            this.additionalInfo = itemView.findViewById(R.id.item_tv_additional_info);
            this.settingsButton = itemView.findViewById(R.id.item_btn_settings);
        }
    }
}
