/*
 * Holds shared UI state for the ad-reward flow: an expiry label and an action label published as
 * LiveData, plus the selected topics. The action label starts as the click-to-watch prompt.
 * startLoading swaps it for animated loading text driven by LoadingTextTimer, and resetAdState and
 * onAdFailed cancel that timer and restore both labels. The expiry label is rebuilt from the
 * reward expiry time in default shared preferences each time the constructor or one of those two
 * resets runs.
 */
package com.telmenex.lordshellnotification.ui;

import android.app.Application;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.telmenex.lordshellnotification.R;

import app.alledor.model.Topic;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class ViewModelFragmentMain extends AndroidViewModel {

    /**
     * Application resources, also read by LoadingTextTimer to build the loading label.
     */
    public final Resources resources;
    public final MutableLiveData<String> expiryText;
    public final MutableLiveData<String> actionText;
    /**
     * At most one timer is kept. Every start, reset, failure and onCleared cancels it first,
     * because a timer left running would keep overwriting actionText.
     */
    public CountDownTimer loadingTimer;
    /**
     * Set on the first failure. The toast shows only from the second failure on, and nothing here
     * clears the flag.
     */
    public boolean adLoadFailed;

    public final MutableLiveData<Topic> selectedHellTopic;
    public final MutableLiveData<Topic> selectedTopic;

    public ViewModelFragmentMain(@NonNull Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        Resources resources = application.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "application.resources");
        this.resources = resources;
        this.expiryText = new MutableLiveData<>();
        this.actionText = new MutableLiveData<>();
        this.selectedHellTopic = new MutableLiveData<>();
        this.selectedTopic = new MutableLiveData<>();


        expiryText.setValue(buildExpiryText());
        actionText.setValue(resources.getString(R.string.ad_click_to_watch));


    }

    public final void resetAdState() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        expiryText.setValue(buildExpiryText());
        actionText.setValue(resources.getString(R.string.ad_click_to_watch));
    }


    public final void startLoading() {
        // Cancelling before replacing keeps two timers from writing the label at once.
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        loadingTimer = new LoadingTextTimer(this);
        loadingTimer.start();
    }

    /**
     * The loading animation restarts itself, so it ends with the view model.
     */
    @Override
    protected void onCleared() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
    }

    public final void onAdFailed() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        expiryText.setValue(buildExpiryText());
        actionText.setValue(resources.getString(R.string.ad_click_to_watch));
        // The first failure is silent; each later failure shows a short toast.
        if (adLoadFailed) {
            Toast.makeText(getApplication(), resources.getString(R.string.toast_failed_to_load_ad),
                    Toast.LENGTH_SHORT).show();
        }
        adLoadFailed = true;
    }

    /**
     * Compares the stored reward expiry (0 when unset) with the current time and picks one of five
     * labels. Dates are formatted in the locale's best day/month/year pattern.
     */
    public final String buildExpiryText() {
        String patternFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), "dd/MM/yyyy");
        SimpleDateFormat sdf = new SimpleDateFormat(patternFormat, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String today = sdf.format(calendar.getTime());
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        calendar.setTimeInMillis(PreferenceManager.getDefaultSharedPreferences(application).getLong(
                "ad_reward_expiry_time", 0L));
        String expiresDay = sdf.format(calendar.getTime());
        Application application1 = getApplication();
        Intrinsics.checkNotNullExpressionValue(application1, "getApplication()");
        // Remaining time in ms; zero or negative once the reward has expired or was never stored.
        long expiry = PreferenceManager.getDefaultSharedPreferences(application1).getLong(
                "ad_reward_expiry_time", 0L) -
                Calendar.getInstance().getTimeInMillis();
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        long milliSeconds = expiry;
        long days = timeUnit.toDays(milliSeconds);
        milliSeconds = expiry;
        // Keeps only the remainder under a day, so hours is 0–23; 49 hours left gives days 2,
        // hours 1.
        expiry = milliSeconds - TimeUnit.DAYS.toMillis(days);
        long hours = timeUnit.toHours(expiry);
        String result;
        String resultExpression;
        // This tests the remainder after whole days, so an expiry exactly a whole number of days
        // away, such as 172800000 ms, also takes this branch.
        if (expiry <= 0L) {
            result = resources.getString(R.string.ad_accumulate);
            resultExpression = "resources.getString(R.string.ad_accumulate)";
        } else if (Intrinsics.areEqual(today, expiresDay)) {
            result = resources.getString(R.string.ad_reward_expires_today);
            resultExpression = "resources.getString(R.string.ad_reward_expires_today)";
        } else if (days > 1L && hours == 0L) {
            result = resources.getString(R.string.ad_reward_expires_in_days, String.valueOf(days));
            resultExpression = "resources.getString(R.string.ad_reward_expires_in_days, days.toString())";
        } else if (days == 1L && hours == 0L) {
            result = resources.getString(R.string.ad_reward_expires_in_day, "1");
            resultExpression = "resources.getString(R.string.ad_reward_expires_in_day, \"1\")";
        } else {
            // Covers every remaining case, including 0 days with some hours: 5 hours left on a
            // later date gives days 0, hours 5.
            result = resources.getString(R.string.ad_reward_expires_in_days_hours, String.valueOf(days), String.valueOf(hours));
            resultExpression = "resources.getString(R.string.ad_reward_expires_in_days_hours, days.toString(), hours.toString())";
        }

        // The expression string is only the message used if result were null.
        Intrinsics.checkNotNullExpressionValue(result, resultExpression);
        return result;
    }
}
