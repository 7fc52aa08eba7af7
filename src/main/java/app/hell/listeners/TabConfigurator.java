/*
 * Gives each tab created by a TabLayoutMediator a custom layout and a title chosen by page
 * position, taking strings from the resources held by ViewPagerTabsHandlerHell.
 */
package app.hell.listeners;

import android.content.res.Resources;
import android.widget.TextView;

import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.alleDor.ViewPagerTabsHandlerHell;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final ViewPagerTabsHandlerHell viewPager;

    public TabConfigurator(ViewPagerTabsHandlerHell viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // The custom view must be set first, since getCustomView returns null for a tab that has
        // none.
        tab.setCustomView(R.layout.item_tab_settings);
        TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_title);
        Resources resources = viewPager.resources;
        String title;
        // Positions 0, 1 and 2 map to the sources, repeat and other titles; any other position
        // gets an empty title, so a fourth page at position 3 would show a blank tab.
        switch (position) {
            case 0:
                title = resources.getString(R.string.tab_title_sources);
                break;
            case 1:
                title = resources.getString(R.string.tab_title_repeat);
                break;
            case 2:
                title = resources.getString(R.string.tab_title_other);
                break;
            default:
                title = "";
                break;
        }
        textView.setText(title);
    }
}
