/*
 * Animation listener that delays a topic click. It holds the callback, the adapter position and
 * the topic, and invokes the callback with them only when the animation ends. Start and repeat
 * events do nothing, so a repeating animation fires the callback only at its final end.
 */
package com.telmenex.lordshellnotification.ui.dailyChallenge;

import android.view.animation.Animation;

import androidx.annotation.Nullable;

import app.alledor.model.Topic;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TopicClickAnimationListener implements Animation.AnimationListener {

    public final Function2<Integer, Topic, Unit> onClick;
    public final int position;
    public final Topic topic;

    public TopicClickAnimationListener(Function2<? super Integer, ? super Topic, Unit> onClick, int position, Topic topic) {
        this.onClick = (Function2<Integer, Topic, Unit>) onClick;
        this.position = position;
        this.topic = topic;
    }

    public void onAnimationStart(@Nullable Animation animation) {
    }

    public void onAnimationEnd(@Nullable Animation animation) {
        this.onClick.invoke(position, topic);
    }

    public void onAnimationRepeat(@Nullable Animation animation) {
    }
}
