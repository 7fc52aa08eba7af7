package app.ui.main;

import com.telmenex.lordshellnotification.ui.FragmentMain;

import d.c.b.d.a.g.r;

public final class TaskCompleteListener implements d.c.b.d.a.g.a
{
	public final FragmentMain fragment;

	public TaskCompleteListener(FragmentMain fragmentMain)
	{
		fragment = fragmentMain;
	}

	@Override
	public final void a(r task)
	{
		FragmentMain fragment = this.fragment;
		f.r.f_2<Object>[] viewProperties = FragmentMain.viewProperties;
		f.n.c.i.d(fragment, "this$0");
		f.n.c.i.d(task, "t");
		// A task that has not finished is ignored; the fragment keeps its previous review task.
		if( task.c() )
		{
			boolean complete;
			// The completion flag is read under the task's lock, so a value written on another
			// thread is seen.
			synchronized( task.a )
			{
				complete = task.c;
			}

			h.a.a.d.c(f.n.c.i.f("task is complete ", complete));
			fragment.reviewTask = task;
			fragment.updateWarningView();
		}
	}
}
