/*
 * Grants VIP status on the device. It stores the VIP flag, writes zero as the stored ad-reward
 * expiry time, runs the reward alarm scheduler, and then cancels the two reward-expiry broadcast
 * alarms. QueryPurchasesLambda calls it for every purchased VIP SKU it finds, so it may run on
 * each purchase query.
 */
package app.billing

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.preference.PreferenceManager
import app.consent.RewardAlarmScheduler
import com.telmenex.lordshellnotification.receivers.RewardExpiryAlarmsReceiver
import timber.log.Timber

fun activateVip(context: Context) {
    Timber.d("Add VIP Status")
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_vip_key", true).apply()

    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("ad_reward_expiry_time", 0).apply()

    RewardAlarmScheduler.scheduleExpiryAlarms(context)

    // Cancel the reward expiry alarms, a VIP user has no ad reward to expire
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    val expiringIntent = Intent(context, RewardExpiryAlarmsReceiver::class.java).setAction("reward_expiring")

    // From Android 12 (API 31), every PendingIntent must declare its mutability, so FLAG_MUTABLE
    // is added only on that branch. FLAG_CANCEL_CURRENT replaces any existing matching
    // PendingIntent.
    val expiringPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        PendingIntent.getBroadcast(
            context,
            0,
            expiringIntent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    } else {
        PendingIntent.getBroadcast(
            context,
            0,
            expiringIntent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
    }

    // This uses the same receiver and the same request code 0 as above. Only the action differs,
    // and that alone keeps the two PendingIntents distinct when they are cancelled.
    val expiredIntent = Intent(context, RewardExpiryAlarmsReceiver::class.java).setAction("reward_expired")
    val expiredPendingIntent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context,
                0,
                expiredIntent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                0,
                expiredIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        }

    alarmManager.cancel(expiringPendingIntent)
    alarmManager.cancel(expiredPendingIntent)
}
