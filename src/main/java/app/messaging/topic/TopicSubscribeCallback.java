package app.messaging.topic;

import d.c.b.b.m.d_2;
import d.c.b.b.m.i;

/**
 * Task completion callback that only logs whether subscribing to the stored topic succeeded; it
 * never retries.
 */
public final class TopicSubscribeCallback implements d_2
{
	public final String topic;

	public TopicSubscribeCallback(String topic)
	{
		this.topic = topic;
	}

	@Override
	public final void a(i task)
	{
		String topic = this.topic;
		f.n.c.i.d(topic, "$key");
		f.n.c.i.d(task, "task");
		if( task.o() )
		{
			h.a.a.d.c(f.n.c.i.f("SUCCESS subbing to ", topic));
		}
		else
		{
			h.a.a.d.b(f.n.c.i.f("ERROR subbing to ", topic));
		}
	}
}
