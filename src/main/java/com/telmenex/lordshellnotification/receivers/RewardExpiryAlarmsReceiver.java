/*
 * Posts the ad reward notification when a reward expiry alarm fires. The intent action picks the
 * text, reward_expired or reward_expiring; any other action, a null action, or a VIP flag set in
 * the default shared preferences posts nothing. Tapping the notification opens MainActivity. The
 * notification uses the ad reward channel's vibration pattern and, before channels existed, its
 * sound. It always uses id 17, so a later alarm replaces the earlier notification instead of
 * stacking.
 */
package com.telmenex.lordshellnotification.receivers;

import static androidx.core.app.NotificationCompat.PRIORITY_MAX;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat.Builder;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.telmenex.lordshellnotification.MainActivity;
import com.telmenex.lordshellnotification.R;

import app.alledor.store.NotifyChannel;
import app.alledor.core.util.NotificationTone;

import timber.log.Timber;

import java.util.Calendar;

public final class RewardExpiryAlarmsReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Timber.d("Ad rewards expired");

    final String action = intent.getAction();
    if (action == null) {
      return;
    }

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The VIP check runs before the action is matched, so a VIP user receives neither message.
    boolean isVip = preferences.getBoolean("is_vip_key", false);
    if (isVip) {
      return;
    }

    Timber.d("send expiry notification: " + action);

    String title = context.getString(R.string.notification_ad_reward_title);

    String content;
    if (action.equals("reward_expired")) {
      content = context.getString(R.string.notification_ad_reward_expired);
    } else if (action.equals("reward_expiring")) {
      content = context.getString(R.string.notification_ad_reward_expiring);
    } else {
      return;
    }

    NotifyChannel channel = NotifyChannel.AD_REWARD_CHANNEL;
    // The notification shows the time it was posted, not the alarm's scheduled time.
    long timeReceived = Calendar.getInstance().getTimeInMillis();

    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo);
    Intent mainActivityIntent = new Intent(context, MainActivity.class);
    PendingIntent pendingIntent;
    // From Android 12 a PendingIntent must state whether it is mutable, so the flag is passed only
    // there, and older versions take 0.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      pendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, PendingIntent.FLAG_MUTABLE);
    } else {
      pendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, 0);
    }
    Builder builder = new Builder(context, channel.getTopic())
        .setDefaults(Notification.DEFAULT_LIGHTS)
        .setVibrate(channel.getVibrationPattern())
        .setColor(Color.BLUE)
        .setContentTitle(title)
        .setContentText(content)
        .setLargeIcon(largeIcon)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)
        .setWhen(timeReceived)
        .setSmallIcon(R.drawable.ic_notif_white)
        // Leave at max for pre oreo
        // Popup brhaviour did not exist in KitKat
        .setPriority(PRIORITY_MAX);

    // Before API 26 there are no notification channels, so sound set on the channel would not
    // apply and is set on the builder here.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      // without channels, sound is set on the builder; the defaults stay lights only, so the
      // vibration pattern set above is not replaced by the default one
      builder.setDefaults(Notification.DEFAULT_LIGHTS);
      builder.setSound(NotificationTone.getSoundUri(context, channel));
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setColor(Color.BLUE);
    }

    NotificationManagerCompat manager = NotificationManagerCompat.from(context);
    // Because the id is fixed at 17, a reward_expiring notification that is still showing is
    // replaced by the reward_expired one.
    manager.notify(17, builder.build());
  }
}
