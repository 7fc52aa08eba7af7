/*
 * Completion listener for a Tasks API subscribe call that keeps the topic name and logs success at
 * debug level or failure at error level.
 */
package app.messaging.topic;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import timber.log.Timber;

public final class TopicSubscribeCallback implements OnCompleteListener<Void>
{
	public final String topic;

	public TopicSubscribeCallback(String topic)
	{
		this.topic = topic;
	}

	@Override
	public final void onComplete(Task<Void> task)
	{
		String topic = this.topic;
		if( task.isSuccessful() )
		{
			Timber.d("SUCCESS subbing to " + topic);
		}
		else
		{
			Timber.e("ERROR subbing to " + topic);
		}
	}
}
