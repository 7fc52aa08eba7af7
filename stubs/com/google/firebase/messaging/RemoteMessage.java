// Stand-in for the Firebase Cloud Messaging client's message (firebase-messaging), which these
// machines cannot run (no Google Play services, see FirebaseMessaging). It carries the data
// payload and the time the server sent it, as a test or run command builds it.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final long sentTime;

    /** A message with this data payload, sent at sentTime (epoch milliseconds). */
    public RemoteMessage(Map<String, String> data, long sentTime) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
        this.sentTime = sentTime;
    }

    public Map<String, String> getData() {
        return data;
    }

    public long getSentTime() {
        return sentTime;
    }
}
