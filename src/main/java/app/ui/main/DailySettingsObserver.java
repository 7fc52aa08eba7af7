/*
 * LiveData observer that, each time a topic is published, opens the main fragment's daily settings
 * layout for that topic.
 */
package app.ui.main;

import androidx.lifecycle.Observer;

import app.alledor.model.Topic;

import com.telmenex.lordshellnotification.ui.FragmentMain;
import com.telmenex.lordshellnotification.ui.custom.DailySettingsLayout;

public final class DailySettingsObserver implements Observer<Topic>
{
	public final FragmentMain fragment;

	public DailySettingsObserver(FragmentMain fragmentMain)
	{
		fragment = fragmentMain;
	}

	@Override
	public final void onChanged(Topic topic)
	{
		DailySettingsLayout layout = fragment.getDailySettingsLayout();
		layout.openSettings(topic);
	}
}
