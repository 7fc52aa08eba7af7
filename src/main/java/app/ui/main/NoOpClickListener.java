/*
 * Click listener that ignores every click, reused through one static instance created at class
 * loading.
 */
package app.ui.main;

import android.view.View;

import com.telmenex.lordshellnotification.ui.FragmentMain;

public final class NoOpClickListener implements View.OnClickListener
{
	public static final NoOpClickListener instance;

	static
	{
		instance = new NoOpClickListener();
	}

	@Override
	public final void onClick(View it)
	{
	}
}
