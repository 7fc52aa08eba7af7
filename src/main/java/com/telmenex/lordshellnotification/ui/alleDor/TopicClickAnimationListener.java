/*
 * Defers a topic click until an animation ends, then calls the onClick callback with the position
 * and topic captured when the listener was built; start and repeat events are ignored.
 */
package com.telmenex.lordshellnotification.ui.alleDor;

import android.view.animation.Animation;

import app.alledor.model.Topic;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TopicClickAnimationListener implements Animation.AnimationListener {
  @Override
  public void onAnimationStart(Animation animation) {}

  @Override
  public void onAnimationRepeat(Animation animation) {}

  public final Function2<Integer, Topic, Unit> onClick;

  public final int position;

  public final Topic topic;

  @Override
  public void onAnimationEnd(Animation animation) {
    // The callback runs only here, after the animation has finished, not when it starts.
    onClick.invoke(position, topic);
  }


  public TopicClickAnimationListener(
      Function2<? super Integer, ? super Topic, Unit> onClick,
      int position,
      Topic topic) {
    this.onClick = (Function2<Integer, Topic, Unit>)onClick;
    this.position = position;
    this.topic = topic;
  }
}
