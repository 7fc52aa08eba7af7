/*
 * Handles a click on a topic row in the daily adapter by passing the row position and topic to a
 * callback. On API 21 and lower the callback waits for a click animation on the holder's settings
 * button, while newer versions call it at once. All five values are captured at construction.
 */
package app.ui.dailyclick;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.alledor.model.Topic;

import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.dailyChallenge.AdapterDaily.TopicViewHolder;
import com.telmenex.lordshellnotification.ui.dailyChallenge.TopicClickAnimationListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class TopicClickListener implements View.OnClickListener {
    public final Context context;
    public final Function2<Integer, Topic, Unit> listener;
    /**
     * This position is the value captured at construction and is not re-read from the holder when
     * the click happens.
     */
    public final int position;
    public final Topic topic;
    public final TopicViewHolder holder;

    public TopicClickListener(Context context, Function2<Integer, Topic, Unit> listener,
                              int position, Topic topic, TopicViewHolder holder) {
        this.context = context;
        this.listener = listener;
        this.position = position;
        this.topic = topic;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        Context context = this.context;
        Function2<? super Integer,? super Topic, Unit> listener = this.listener;
        int position = this.position;
        Topic topic = this.topic;
        TopicViewHolder holder = this.holder;

        // Each captured reference is null-checked first, so a missing context, callback, topic or
        // holder throws before any animation starts or the callback runs.
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(listener, "$onClick");
        Intrinsics.checkNotNullParameter(topic, "$itemTopic");
        Intrinsics.checkNotNullParameter(holder, "this$0");

        // On API 21 and lower the listener is notified once the click animation has run
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            TopicClickAnimationListener animationListener =
                    new TopicClickAnimationListener(listener, position, topic);
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.onclick_settings);
            holder.settingsButton.startAnimation(animation);
            // On older devices this listener is the only path to the callback, and the animation
            // is loaded again from R.anim.onclick_settings on every click.
            animation.setAnimationListener(animationListener);
        } else {
            // No animation is played here; the callback runs directly inside onClick with the same
            // position and topic.
            listener.invoke(position, topic);
        }
    }
}
