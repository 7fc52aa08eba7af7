/*
 * Receives the result of requesting review info; on success it stores the task in the fragment's
 * reviewTask field and refreshes the warning view, while a failed task changes nothing.
 */
package app.ui.main;

import com.telmenex.lordshellnotification.ui.FragmentMain;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import timber.log.Timber;

public final class TaskCompleteListener implements OnCompleteListener<ReviewInfo>
{
	public final FragmentMain fragment;

	public TaskCompleteListener(FragmentMain fragmentMain)
	{
		fragment = fragmentMain;
	}

	@Override
	public final void onComplete(Task<ReviewInfo> task)
	{
		if( task.isSuccessful() )
		{
			Timber.d("task is complete " + task.isComplete());
			fragment.reviewTask = task;
			fragment.updateWarningView();
		}
	}
}
