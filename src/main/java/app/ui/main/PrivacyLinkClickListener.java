package app.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import c.n.b.q;

import com.telmenex.lordshellnotification.ui.FragmentMain;

public final class PrivacyLinkClickListener implements View.OnClickListener
{
	public final FragmentMain fragment;

	public PrivacyLinkClickListener(FragmentMain fragmentMain)
	{
		fragment = fragmentMain;
	}

	@Override
	public final void onClick(View it)
	{
		q fragment = this.fragment;
		f.r.f_2<Object>[] viewProperties = FragmentMain.viewProperties;
		f.n.c.i.d(fragment, "this$0");
		// A bare VIEW intent with no chooser; if nothing can handle it, the start call throws.
		fragment.o0(new Intent("android.intent.action.VIEW", Uri.parse("https://dontkillmyapp.com/")));
	}
}
