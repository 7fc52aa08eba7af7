/*
 * Binds a fixed list position to a click callback, so one callback can serve many views and still
 * learn which position and view were clicked.
 */
package app.alledor.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener
{
	public final ItemClickCallback callback;
	public final int position;

	public PositionClickListener(ItemClickCallback callback, int position)
	{
		this.callback = callback;
		this.position = position;
	}

	@Override
	public void onClick(View view)
	{
		this.callback.onItemClick(this.position, view);
	}

	public interface ItemClickCallback
	{
		void onItemClick(int position, View v);
	}
}
