package app.messaging.topic;

import d.c.b.b.m.d_2;
import d.c.b.b.m.i;

public final class TopicUnsubscribeCallback implements d_2
{
	public final String topic;

	public TopicUnsubscribeCallback(String topic)
	{
		this.topic = topic;
	}

	@Override
	public final void a(i task)
	{
		String topic = this.topic;
		f.n.c.i.d(topic, "$key");
		f.n.c.i.d(task, "task");
		// Only failure is logged; a successful unsubscribe stays silent.
		if( ! task.o() )
		{
			h.a.a.d.b(d.a.b.a.a.l("ERROR unsubbing from ", topic, " successfully"));
		}
	}
}
