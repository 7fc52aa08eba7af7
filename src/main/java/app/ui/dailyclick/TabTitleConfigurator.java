/*
 * Gives each tab of the daily pager a custom view and a title chosen from its position and the
 * handler's page count. TabLayoutMediator calls onConfigureTab for each tab, and the handler's
 * pageCount and resources are read at that moment rather than stored here. Three pages and any
 * other count use different title orders.
 */
package app.ui.dailyclick;

import android.widget.TextView;

import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.dailyChallenge.ViewPagerTabsHandlerDaily;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.jvm.internal.Intrinsics;

public final class TabTitleConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

    public final ViewPagerTabsHandlerDaily handler;

    public TabTitleConfigurator(ViewPagerTabsHandlerDaily handler) {
        this.handler = handler;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        ViewPagerTabsHandlerDaily handler = this.handler;

        Intrinsics.checkNotNullParameter(handler, "this$0");
        Intrinsics.checkNotNullParameter(tab, "tab");
        // The custom layout has to be set first, because the title TextView is then looked up
        // inside tab.view by R.id.tv_tab_title.
        tab.setCustomView(R.layout.item_tab_settings);
        int pageCount = handler.pageCount;
        TextView titleView = tab.view.findViewById(R.id.tv_tab_title);
        String title;
        // With three pages the titles run sources, repeat, other; any other count puts monster
        // items at position 0 and shifts the rest by one, so with pageCount 4, position 2 gives
        // repeat and position 3 gives other.
        if (pageCount == 3) {
            if (position != 0) {
                if (position != 1) {
                    if (position == 2) {
                        title = handler.resources.getString(R.string.tab_title_other);
                    } else {
                        // A position outside the known range gets an empty title instead of
                        // failing.
                        title = "";
                    }
                } else {
                    title = handler.resources.getString(R.string.tab_title_repeat);
                }
            } else {
                title = handler.resources.getString(R.string.tab_title_sources);
            }
        } else if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    if (position == 3) {
                        title = handler.resources.getString(R.string.tab_title_other);
                    } else {
                        title = "";
                    }
                } else {
                    title = handler.resources.getString(R.string.tab_title_repeat);
                }
            } else {
                title = handler.resources.getString(R.string.tab_title_sources);
            }
        } else {
            title = handler.resources.getString(R.string.tab_title_monster_items);
        }
        titleView.setText(title);
    }
}
