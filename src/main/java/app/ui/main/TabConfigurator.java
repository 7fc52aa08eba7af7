/*
 * Tab configuration strategy for a tab mediator that gives each tab a custom layout and sets its
 * title from the handler's resources by position.
 */
package app.ui.main;

import android.content.res.Resources;
import android.widget.TextView;

import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.ViewPagerTabsHandlerForMainFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy
{
	public final ViewPagerTabsHandlerForMainFragment handler;

	public TabConfigurator(ViewPagerTabsHandlerForMainFragment mainFragmentTabsHandler)
	{
		handler = mainFragmentTabsHandler;
	}

	@Override
	public final void onConfigureTab(TabLayout.Tab tab, int position)
	{
		// The custom view must be set first, since the title view is looked up inside it.
		tab.setCustomView(R.layout.item_tab);
		TextView textView = tab.view.findViewById(R.id.tv_tab_title);
		String title;
		Resources resources;
		// Position 0 gets the hell event title, 1 the daily event title, and any other position an
		// empty title.
		if (position != 0)
		{
			if (position != 1)
				title = "";
			else
			{
				resources = handler.resources;
				title = resources.getString(R.string.tab_title_daily_event);
			}
		}
		else
		{
			resources = handler.resources;
			title = resources.getString(R.string.tab_title_hell_event);
		}

		textView.setText(title);
	}
}
