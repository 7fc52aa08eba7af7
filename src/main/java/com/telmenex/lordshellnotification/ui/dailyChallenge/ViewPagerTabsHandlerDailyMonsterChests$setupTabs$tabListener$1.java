package com.telmenex.lordshellnotification.ui.dailyChallenge;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.lordshellnotification.R;
import com.google.android.material.tabs.TabLayout;

import app.util.AppUtilsKt;

import java.util.Objects;

/**
 * Tab selection listener; onTabReselected does nothing.
 */
public final class ViewPagerTabsHandlerDailyMonsterChests$setupTabs$tabListener$1 implements TabLayout.OnTabSelectedListener {
  @Override
  public void onTabReselected(TabLayout.Tab tab) {}

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    LinearLayout unselectedTabView;
    // A null tab or a tab without a custom view skips both blocks below.
    if (tab == null) {
      unselectedTabView = null;
    } else {
      unselectedTabView = tab.view;
    }
    if (unselectedTabView != null) {
      // If the title view exists this path always throws, so the scale call below is reached only
      // when no title view is found.
      if ((TextView) unselectedTabView.findViewById(R.id.tv_tab_title) != null) {
        Objects.requireNonNull(null);
        throw null;
      }
    }
    if (tab != null) {
      LinearLayout tabView = tab.view;
      if (tabView != null) {
        TextView textView = (TextView) tabView.findViewById(R.id.tv_tab_title);
        if (textView != null) {
          // Scale zero collapses the title text to nothing.
          AppUtilsKt.setScale(textView, 0F);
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
      // Same as in onTabSelected: a found title view always ends in a throw here.
      if ((TextView) unselectedTabView.findViewById(R.id.tv_tab_title) != null) {
        Objects.requireNonNull(null);
        throw null;
      }
    }
    if (tab != null) {
      LinearLayout tabView = tab.view;
      if (tabView != null) {
        TextView textView = (TextView) tabView.findViewById(R.id.tv_tab_title);
        if (textView != null) {
          AppUtilsKt.setScale(textView, 0F);
        }
      }
    }
  }
}
