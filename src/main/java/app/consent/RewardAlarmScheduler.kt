/*
 * Schedules two exact wake-up broadcasts to RewardExpiryAlarmsReceiver from the reward expiry time
 * kept in default shared preferences. A "reward_expiring" broadcast fires one day before expiry,
 * and a "reward_expired" broadcast fires at expiry. Each alarm is set only if its time is still in
 * the future.
 */
package app.consent

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.preference.PreferenceManager
import com.telmenex.lordshellnotification.receivers.RewardExpiryAlarmsReceiver
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

object RewardAlarmScheduler {

    @JvmStatic
    fun scheduleExpiryAlarms(context: Context) {
        // create expiry next day alarm
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, RewardExpiryAlarmsReceiver::class.java).apply { action = "reward_expiring" }
        // The two intents differ only in action, so their PendingIntents stay distinct even though
        // both use request code 0. FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the
        // same action.
        val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
                else PendingIntent.FLAG_CANCEL_CURRENT
        )
        // A missing key reads as 0, which makes the result negative, so no alarm is set. For
        // example, a stored 1,000,000,000,000 ms gives 999,913,600,000 once 86,400,000 ms is
        // subtracted.
        val expiry = PreferenceManager.getDefaultSharedPreferences(context)
            .getLong("ad_reward_expiry_time", 0L) - TimeUnit.DAYS.toMillis(1)
        // set 1 day before to notify for now
        if (expiry > Calendar.getInstance().timeInMillis) {
            SimpleDateFormat("H:m d/M/yy", Locale.getDefault())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                // This alarm still fires while the device idles, and RTC_WAKEUP wakes it.
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, expiry, pendingIntent)
            else
                am.setExact(AlarmManager.RTC_WAKEUP, expiry, pendingIntent)
        }
        // create expired alarm
        val amEx = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intentEx = Intent(context, RewardExpiryAlarmsReceiver::class.java).apply { action = "reward_expired" }
        val pendingIntentEx = PendingIntent.getBroadcast(
                context,
                0,
                intentEx,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
                else PendingIntent.FLAG_CANCEL_CURRENT
        )
        // This reads the same stored time without the one-day shift, so a past or missing value
        // skips the expired alarm.
        val expiryEx = PreferenceManager.getDefaultSharedPreferences(context)
            .getLong("ad_reward_expiry_time", 0L)
        // set exactly
        if (expiryEx > Calendar.getInstance().timeInMillis) {
            SimpleDateFormat("H:mm d/M/yy", Locale.getDefault())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                amEx.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, expiryEx, pendingIntentEx)
            else
                amEx.setExact(AlarmManager.RTC_WAKEUP, expiryEx, pendingIntentEx)
        }
    }
}
