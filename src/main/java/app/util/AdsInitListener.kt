package app.util

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import timber.log.Timber

/** Logs when the Mobile Ads SDK has finished starting. */
object AdsInitListener : OnInitializationCompleteListener {
    /**
     * Only logs; status holds per-adapter states, printed through its toString.
     */
    override fun onInitializationComplete(status: InitializationStatus) {
        Timber.d("Mobile ads initialized: $status")
    }
}
