/*
 * Completion listener for a topic unsubscribe task that logs an error naming the topic when the
 * task fails; success produces no log.
 */
package app.messaging.topic;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import timber.log.Timber;

public final class TopicUnsubscribeCallback implements OnCompleteListener<Void>
{
	public final String topic;

	public TopicUnsubscribeCallback(String topic)
	{
		this.topic = topic;
	}

	@Override
	public final void onComplete(Task<Void> task)
	{
		String topic = this.topic;
		if( ! task.isSuccessful() )
		{
			Timber.e("ERROR unsubbing from " + topic + " successfully");
		}
	}
}
