/*
 * Handles completion of the in-app review flow: if it finished soon after the request, it opens
 * the store listing, then records that a review was left and refreshes the fragment's warning
 * view.
 */
package app.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.telmenex.lordshellnotification.ui.FragmentMain;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.Calendar;

public final class ReviewRequestCallback implements OnCompleteListener<Void>
{
	public final FragmentMain fragment;
	public final long quickReturnMillis;

	public ReviewRequestCallback(FragmentMain fragmentMain, long quickReturnMillis)
	{
		fragment = fragmentMain;
		this.quickReturnMillis = quickReturnMillis;
	}

	@Override
	public final void onComplete(Task<Void> task)
	{
		// The review flow returned quickly, so send the user to the store page instead
		if (fragment.getReviewRequestTime() > Calendar.getInstance().getTimeInMillis() - quickReturnMillis)
		{
			// Example: with quickReturnMillis 2000 and a request at 10,000 ms, finishing at 11,500
			// gives 10,000 > 9,500 and lands here; finishing at 13,000 does not.
			Uri uri = Uri.parse("market://details?id=" + "com.telmenex.lordshellnotification");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// NO_HISTORY keeps the store activity out of this app's back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			}

			try
			{
				fragment.startActivity(intent);
			}
			catch (ActivityNotFoundException exception)
			{
				// Falls back to the web listing when no app handles the market scheme.
				fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.telmenex.lordshellnotification")));
			}
		}

		Context context = fragment.requireContext();
		// Set whether or not the store page was opened.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_user_has_left_review", true).apply();
		fragment.updateWarningView();
	}
}
