/*
 * Click handler that opens a fixed web page through an ACTION_VIEW intent started from the held
 * main fragment.
 */
package app.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telmenex.lordshellnotification.ui.FragmentMain;

public final class BatteryHelpLinkClickListener implements View.OnClickListener
{
	public final FragmentMain fragment;

	public BatteryHelpLinkClickListener(FragmentMain fragmentMain)
	{
		fragment = fragmentMain;
	}

	@Override
	public final void onClick(View it)
	{
		Fragment fragment = this.fragment;
		// Fragment.startActivity throws if the fragment is not attached to a host.
		fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://dontkillmyapp.com/")));
	}
}
