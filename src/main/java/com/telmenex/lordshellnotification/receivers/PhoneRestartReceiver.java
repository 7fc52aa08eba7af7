/*
 * Re-arms the reward expiry alarms through RewardAlarmScheduler once the device finishes booting,
 * including the locked direct-boot phase; any other action is only logged.
 */
package com.telmenex.lordshellnotification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.consent.RewardAlarmScheduler;

import timber.log.Timber;

public final class PhoneRestartReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Timber.d("Received broadcast: " + intent.getAction());

    String action = intent.getAction();
    if (action != null && (action.equals(Intent.ACTION_BOOT_COMPLETED)
        || action.equals(Intent.ACTION_LOCKED_BOOT_COMPLETED))) {
      RewardAlarmScheduler.scheduleExpiryAlarms(context);
    }
  }
}
