/*
 * Turns a click on a topic row into a call of the given callback with the row's position and
 * Topic. Both are fixed when the listener is built, so the position reported is the one passed to
 * the constructor, not one looked up at click time.
 */
package app.hell.listeners;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.alledor.model.Topic;

import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.alleDor.AdapterHell;
import com.telmenex.lordshellnotification.ui.alleDor.TopicClickAnimationListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TopicClickListener implements View.OnClickListener {
    public final Context context;
    public final Function2<Integer, Topic, Unit> listener;
    public final int position;
    public final Topic topic;
    public final AdapterHell.TopicViewHolder holder;

    public TopicClickListener(Context context, Function2<Integer, Topic, Unit> listener, int position, Topic topic,
            AdapterHell.TopicViewHolder holder) {
        this.context = context;
        this.listener = listener;
        this.position = position;
        this.topic = topic;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Up to Lollipop the click animation runs first and the callback fires from the animation listener
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // Created per click with the same position and topic, so the callback it makes carries
            // the same arguments as the direct branch.
            TopicClickAnimationListener animationListener =
                    new TopicClickAnimationListener(listener, position, topic);

            Animation anim = AnimationUtils.loadAnimation(context, R.anim.onclick_settings);
            holder.settingsButton.startAnimation(anim);
            anim.setAnimationListener(animationListener);
        } else {
            // No animation is played on this path, and the callback runs synchronously inside the
            // click.
            listener.invoke(position, topic);
        }
    }
}
