package com.telmenex.lordshellnotification.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service with no behaviour of its own; it allows no binding.
 */
public final class LaunchAlarmService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
