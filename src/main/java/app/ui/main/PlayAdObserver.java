package app.ui.main;

import c.q.z;

import com.telmenex.lordshellnotification.ui.FragmentMain;

public final class PlayAdObserver implements z
{
	public final FragmentMain fragment;

	public PlayAdObserver(FragmentMain fragmentMain)
	{
		fragment = fragmentMain;
	}

	@Override
	public final void d(Object o)
	{
		FragmentMain fragment = this.fragment;
		Boolean value = (Boolean) o;
		f.r.f_2<Object>[] viewProperties = FragmentMain.viewProperties;
		f.n.c.i.d(fragment, "this$0");
		f.n.c.i.c(value, "it");
		// Only true triggers the reward ad; false is ignored.
		if( value )
		{
			h.a.a.d.c("Play Ad");
			fragment.showRewardAd();
		}
	}
}
