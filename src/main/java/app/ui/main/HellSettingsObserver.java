package app.ui.main;

import android.content.Context;

import c.q.z;

import app.alledor.model.Topic;

import com.telmenex.lordshellnotification.ui.FragmentMain;
import com.telmenex.lordshellnotification.ui.custom.HellSettingsLayout;

public final class HellSettingsObserver implements z
{
	public final FragmentMain fragment;

	public HellSettingsObserver(FragmentMain fragmentMain)
	{
		fragment = fragmentMain;
	}

	@Override
	public final void d(Object o)
	{
		FragmentMain fragment = this.fragment;
		Topic topic = (Topic) o;
		f.r.f_2<Object>[] viewProperties = FragmentMain.viewProperties;
		f.n.c.i.d(fragment, "this$0");
		Context context = fragment.h0();
		f.n.c.i.c(context, "requireContext()");
		// The title is resolved with the fragment's context, so this must run while the fragment
		// is attached.
		h.a.a.d.c(f.n.c.i.f("onClick: ", topic.getTitle(context)));
		HellSettingsLayout layout = fragment.getHellSettingsLayout();
		f.n.c.i.c(topic, "it");
		// The emitted topic must be non-null; the check throws otherwise.
		layout.showTopic(topic);
	}
}
