/*
 * Handles toolbar menu clicks for the main fragment, dispatching on the item id to intents
 * supplied at construction or to the consent form.
 */
package app.ui.main;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.telmenex.lordshellnotification.R;
import com.telmenex.lordshellnotification.ui.FragmentMain;

public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener
{

	public final FragmentMain fragment;

	/**
	 * Wrapped in a new chooser on each share click rather than started directly.
	 */
	public final Intent shareIntent;

	public final Intent feedbackIntent;

	public ToolbarMenuListener(FragmentMain fragmentMain, Intent shareIntent, Intent feedbackIntent)
	{
		fragment = fragmentMain;
		this.shareIntent = shareIntent;
		this.feedbackIntent = feedbackIntent;
	}

	/**
	 * Share opens a chooser for the share intent, feedback starts the e-mail intent and consent
	 * shows the consent form again.
	 */
	@Override
	public final boolean onMenuItemClick(MenuItem item)
	{
		int id = item.getItemId();
		if( id == R.id.menu_share )
			fragment.startActivity(Intent.createChooser(shareIntent, fragment.getString(R.string.menu_share)));
		else if( id == R.id.menu_feedback )
			fragment.startActivity(feedbackIntent);
		else if( id == R.id.menu_consent )
			fragment.getConsentForm().show();
		else
			return false;
		// Returning true marks the item handled; unknown ids return false above so the toolbar's
		// default handling can run.
		return true;
	}
}
