package app.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.telmenex.lordshellnotification.ui.FragmentMain;

import d.c.b.d.a.g.r;

import java.util.Calendar;

public final class ReviewRequestCallback implements d.c.b.d.a.g.a
{
	public final FragmentMain fragment;
	public final long timestamp;

	public ReviewRequestCallback(FragmentMain fragmentMain, long timeMilis)
	{
		fragment = fragmentMain;
		this.timestamp = timeMilis;
	}

	@Override
	public final void a(r it)
	{
		FragmentMain fragment = this.fragment;
		long timestamp = this.timestamp;
		f.r.f_2<Object>[] viewProperties = FragmentMain.viewProperties;
		f.n.c.i.d(fragment, "this$0");
		f.n.c.i.d(it, "it");
		// The review flow returned quickly, so send the user to the store page instead
		if (fragment.reviewRequestTime > Calendar.getInstance().getTimeInMillis() - timestamp)
		{
			Uri uri = Uri.parse("market://details?id=" + "com.example.eventalerts");
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			// Adds flags to the launch so the store opens as its own task rather than on this back
			// stack.
			intent.addFlags(1207959552);
			if (Build.VERSION.SDK_INT >= 21)
			{
				// This extra flag is only added from API 21 on.
				intent.addFlags(524288);
			}

			try
			{
				fragment.o0(intent);
			}
			catch (ActivityNotFoundException exception)
			{
				fragment.o0(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.example.eventalerts")));
			}
		}

		Context context = fragment.h0();
		f.n.c.i.c(context, "requireContext()");
		f.n.c.i.d(context, "context");
		// The review is marked as left in every case, even when the store page is never opened.
		c.v.j.a(context).edit().putBoolean("pref_user_has_left_review", true).apply();
		fragment.updateWarningView();
	}
}
