/*
 * Click listener whose click does nothing, shared through one static instance created when the
 * class loads.
 */
package app.ui.main;

import android.view.View;

import com.telmenex.lordshellnotification.ui.FragmentMain;

public final class DefaultClickListener implements View.OnClickListener
{
	public static final DefaultClickListener instance;

	static
	{
		instance = new DefaultClickListener();
	}

	@Override
	public final void onClick(View it)
	{
	}
}
