// Stand-in for the Firebase Cloud Messaging client (firebase-messaging). The real one needs
// androidx core >= 1.9 and Google Play services, which these machines lack, so its
// subscribeToTopic never completes here. Only the members the app calls, plus one accessor
// for tests. Topic subscriptions are kept in this process; the tasks are real GMS Tasks.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Set<String> subscribedTopics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (subscribedTopics) {
            // No topic-name check here; Firebase rejects malformed topic names.
            subscribedTopics.add(topic);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (subscribedTopics) {
            subscribedTopics.remove(topic);
        }
        return Tasks.forResult(null);
    }

    /** For tests: the topics this process is subscribed to now, in the order they were added. */
    public Set<String> getSubscribedTopics() {
        synchronized (subscribedTopics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(subscribedTopics));
        }
    }
}
