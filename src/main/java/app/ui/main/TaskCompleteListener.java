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
		FragmentMain fragment = this.fragment;
		// A task that has not finished is ignored; the fragment keeps its previous review task.
		if( task.isSuccessful() )
		{
			boolean complete;
			{
				complete = task.isComplete();
			}

			Timber.d("task is complete " + complete);
			fragment.reviewTask = task;
			fragment.updateWarningView();
		}
	}
}
