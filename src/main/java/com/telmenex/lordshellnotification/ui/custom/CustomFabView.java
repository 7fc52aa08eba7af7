/*
 * Card view whose corner radius is capped at half its smaller side, so an oversized radius
 * produces a pill or circle.
 */
package com.telmenex.lordshellnotification.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import kotlin.jvm.internal.Intrinsics;

public final class CustomFabView extends CardView {

    public CustomFabView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public void setRadius(float radius) {
        // Uses integer halves. In a 101×60 view, a radius of 40 exceeds 30 and becomes 30. Before
        // layout both sizes are 0, so any positive radius becomes 0.
        if (radius > this.getHeight() / 2 || radius > this.getWidth() / 2) {
            radius = Math.min(this.getHeight(), this.getWidth()) / 2.0f;
        }

        super.setRadius(radius);


    }
}
