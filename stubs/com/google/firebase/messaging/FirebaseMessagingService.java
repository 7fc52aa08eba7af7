// Stand-in for the Firebase Cloud Messaging client's service base (firebase-messaging), which
// these machines cannot run (no Google Play services, see FirebaseMessaging). Nothing delivers
// pushes here: a test hands a RemoteMessage to onMessageReceived of the app's service itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * onMessageReceived is abstract here; Firebase's does nothing by default.
 */
public abstract class FirebaseMessagingService extends Service {

    /** Called with each message that arrives for this app. */
    public abstract void onMessageReceived(RemoteMessage message);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
