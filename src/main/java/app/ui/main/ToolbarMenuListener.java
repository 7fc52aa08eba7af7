package app.ui.main;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.telmenex.lordshellnotification.ui.FragmentMain;

/**
 * Keeps the fragment and two intents for menu handling.
 */
public final class ToolbarMenuListener implements Toolbar.f_2
{

	public final FragmentMain fragment;

	public final Intent primaryIntent;

	public final Intent secondaryIntent;

	public ToolbarMenuListener(FragmentMain fragmentMain, Intent primaryIntent, Intent secondaryIntent)
	{
		fragment = fragmentMain;
		this.primaryIntent = primaryIntent;
		this.secondaryIntent = secondaryIntent;
	}
}
