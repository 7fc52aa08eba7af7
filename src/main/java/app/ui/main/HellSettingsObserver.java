/*
 * LiveData observer that logs the received topic's localized title and then shows that topic in
 * the main fragment's hell settings layout.
 */
package app.ui.main;

import android.content.Context;

import androidx.lifecycle.Observer;

import app.alledor.model.Topic;

import com.telmenex.lordshellnotification.ui.FragmentMain;
import com.telmenex.lordshellnotification.ui.custom.HellSettingsLayout;

import timber.log.Timber;

public final class HellSettingsObserver implements Observer<Topic>
{
	public final FragmentMain fragment;

	public HellSettingsObserver(FragmentMain fragmentMain)
	{
		fragment = fragmentMain;
	}

	@Override
	public final void onChanged(Topic topic)
	{
		// requireContext throws if the fragment is detached; the context is used only to resolve
		// the title for the log.
		Context context = fragment.requireContext();
		Timber.d("onClick: " + topic.getTitle(context));
		HellSettingsLayout layout = fragment.getHellSettingsLayout();
		layout.showTopic(topic);
	}
}
