/*
 * LiveData observer that asks the main fragment to show a rewarded ad each time true is published;
 * false is ignored.
 */
package app.ui.main;

import androidx.lifecycle.Observer;

import com.telmenex.lordshellnotification.ui.FragmentMain;

import timber.log.Timber;

public final class PlayAdObserver implements Observer<Boolean>
{
	public final FragmentMain fragment;

	public PlayAdObserver(FragmentMain fragmentMain)
	{
		fragment = fragmentMain;
	}

	@Override
	public final void onChanged(Boolean requested)
	{
		// Unboxing throws if null is published.
		if( requested )
		{
			Timber.d("Play Ad");
			fragment.showRewardAd();
		}
	}
}
