/*
 * Zoom-out page transform for ViewPager2: pages more than one page away from center are hidden,
 * and the others shrink toward 85% and fade toward half opacity as they move off center. A
 * horizontal shift pulls each shrunken page back toward the middle.
 */
package com.telmenex.lordshellnotification.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.internal.Intrinsics;

public final class PageTransformerZoomOut implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(@NonNull View view, float position) {
        Intrinsics.checkNotNullParameter(view, "view");
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // A NaN position is also hidden, since the negated comparison is true for it.
        if (position < -1f || !(position <= 1f)) {
            view.setAlpha(0f);
            return;
        }

        float scaleFactor = 0.85f;
        // At position 0.1 the scale is 0.9; from 0.15 outward it stays at the 0.85 floor.
        float scale = Math.max(scaleFactor, 1f - Math.abs(position));
        float vertMargin = pageHeight * (1f - scale) / 2f;
        float horzMargin = pageWidth * (1f - scale) / 2f;

        // Pages left of center shift right and pages right of center shift left, by the horizontal
        // margin minus half the vertical one.
        if (position < 0f) view.setTranslationX(horzMargin - vertMargin / 2f);
        else view.setTranslationX(-horzMargin + vertMargin / 2f);

        view.setScaleX(scale);
        view.setScaleY(scale);

        // Fade the page relative to its size.
        view.setAlpha(0.5f + (scale - scaleFactor) / (1f - scaleFactor) * (1f - 0.5f));
    }

}
