package app.logging;

import android.util.Log;

import f.n.c.i;

// Passes only warnings and errors on to logcat.
public final class ReleaseLogTree extends h.a.a.b_2
{
	@Override
	public boolean d(String tag, int priority)
	{
		// Only WARN and ERROR pass; every lower priority is dropped before formatting.
		return priority == Log.ERROR || priority == Log.WARN;
	}

	@Override
	public void e(int priority, String tag, String message, Throwable t)
	{
		i.d(message, "message");

		// The same check is repeated here, so lower priorities never reach logcat even if the
		// filter is bypassed.
		if( priority == Log.ERROR || priority == Log.WARN )
		{
			Log.println(priority, tag, i.f("TIMBER: ", message));
		}
	}
}
