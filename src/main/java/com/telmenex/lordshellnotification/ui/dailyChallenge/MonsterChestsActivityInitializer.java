/*
 * A zero-argument Kotlin function object whose invoke always throws a NullPointerException from
 * Objects.requireNonNull and never returns a value.
 */
package com.telmenex.lordshellnotification.ui.dailyChallenge;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Objects;

public final class MonsterChestsActivityInitializer
    extends Lambda
    implements Function0 {
  @Override
  public Object invoke() {
    Objects.requireNonNull(null);
    throw null;
  }

  protected MonsterChestsActivityInitializer() {
    super(0);
  }
}
