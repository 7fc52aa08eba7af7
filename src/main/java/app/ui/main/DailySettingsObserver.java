package app.ui.main;

import c.q.z;

import app.alledor.model.Topic;

import com.telmenex.lordshellnotification.ui.FragmentMain;
import com.telmenex.lordshellnotification.ui.custom.DailySettingsLayout;

public final class DailySettingsObserver implements z
{
	public final FragmentMain fragment;

	public DailySettingsObserver(FragmentMain fragmentMain)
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
		// The layout is resolved lazily on first use, so the first emission builds it.
		Object value = fragment.dailySettingsLayoutLazy.getValue();
		f.n.c.i.c(value, "<get-dailySettingsLayout>(...)");
		DailySettingsLayout layout = (DailySettingsLayout) value;
		// The emitted topic must be non-null, or the check throws before the settings open.
		f.n.c.i.c(topic, "it");
		layout.openSettings(topic);
	}
}
