/*
 * Timber tree that forwards messages to logcat under the caller's tag, with a fixed prefix added
 * to each message.
 */
package app.logging;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

// Passes only warnings and errors on to logcat.
public final class ReleaseLogTree extends Timber.Tree
{
	@Override
	protected boolean isLoggable(String tag, int priority)
	{
		// Timber checks this first, so lower priorities never reach log.
		return priority == Log.ERROR || priority == Log.WARN;
	}

	@Override
	protected void log(int priority, String tag, String message, Throwable t)
	{
		Intrinsics.checkNotNullParameter(message, "message");

		if( priority == Log.ERROR || priority == Log.WARN )
		{
			Log.println(priority, tag, "TIMBER: " + message);
		}
	}
}
