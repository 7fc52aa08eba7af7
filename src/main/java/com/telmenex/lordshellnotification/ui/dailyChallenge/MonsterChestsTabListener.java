/*
 * Styles a tab's title when selection changes. The selected tab's title gets the secondary
 * settings color and is scaled to 1.1. A deselected tab's title gets the unselected color and
 * returns to scale 1. Nothing changes when the tab, its view or its tv_tab_title view is null.
 */
package com.telmenex.lordshellnotification.ui.dailyChallenge;

import android.content.res.ColorStateList;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmenex.lordshellnotification.R;
import com.google.android.material.tabs.TabLayout;

import app.util.AppUtilsKt;

/**
 * Tab selection listener, styled like the daily settings tabs; onTabReselected does nothing.
 */
public final class MonsterChestsTabListener implements TabLayout.OnTabSelectedListener {
  @Override
  public void onTabReselected(TabLayout.Tab tab) {}

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    LinearLayout unselectedTabView;
    if (tab == null) {
      unselectedTabView = null;
    } else {
      // Despite its name, this holds the view of the tab being selected here.
      unselectedTabView = tab.view;
    }
    if (unselectedTabView != null) {
      // A tab layout without a tv_tab_title view keeps its current color untouched.
      if ((TextView) unselectedTabView.findViewById(R.id.tv_tab_title) != null) {
        ((TextView) unselectedTabView.findViewById(R.id.tv_tab_title)).setTextColor(ColorStateList.valueOf(
            ContextCompat.getColor(unselectedTabView.getContext(), R.color.settingsSecondaryColor)));
      }
    }
    if (tab != null) {
      LinearLayout tabView = tab.view;
      if (tabView != null) {
        TextView textView = tabView.findViewById(R.id.tv_tab_title);
        if (textView != null) {
          // Enlarged by 10% while selected.
          AppUtilsKt.setScale(textView, 1.1F);
        }
      }
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    LinearLayout unselectedTabView;
    if (tab == null) {
      unselectedTabView = null;
    } else {
      unselectedTabView = tab.view;
    }
    if (unselectedTabView != null) {
      // The title is looked up again for the cast call, so both lookups must find the same view.
      if ((TextView) unselectedTabView.findViewById(R.id.tv_tab_title) != null) {
        ((TextView) unselectedTabView.findViewById(R.id.tv_tab_title)).setTextColor(ColorStateList.valueOf(
            ContextCompat.getColor(unselectedTabView.getContext(), R.color.settingsTabUnselected)));
      }
    }
    if (tab != null) {
      LinearLayout tabView = tab.view;
      if (tabView != null) {
        TextView textView = tabView.findViewById(R.id.tv_tab_title);
        if (textView != null) {
          // Scale 1 undoes the 1.1 enlargement set when the tab was selected.
          AppUtilsKt.setScale(textView, 1F);
        }
      }
    }
  }
}
