/*
 * Older splash flow that routes to MainActivity. Logged-in users wait for a remote config fetch,
 * opening MainActivity on success or showing an error toast and finishing on failure. A logged-out
 * user gets a delayed launch only when the remote splash delay is positive and enough time has
 * passed since the last one. In that case an ad load starts and MainActivity opens after the
 * delay; otherwise it opens at once. onDestroy removes the pending runnable so it cannot fire
 * after the activity is gone.
 */
package solnoto.fm.ui

import ad.Logger
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import ct.AppContainer
import solnoto.fm.R
import solnoto.fm.ui.main.MainActivity

/**
 * Opens main screen.
 */
class OldSplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    private val openMainRunnable = Runnable { openMainActivityDelayed(this) }

    /**
     * Returns milliseconds since the stored timestamp, then stores the current time. With nothing
     * stored the default 0 makes the result the full epoch time, so the first check passes any
     * threshold.
     */
    private fun getTimeSinceLastLaunch(): Long {
        val preferences = getPreferences(Context.MODE_PRIVATE)
        val timeSinceLastLaunch = System.currentTimeMillis() - preferences.getLong(PREF_SPLASH_LAST_DELAY, 0L)
        preferences.edit {
            putLong(PREF_SPLASH_LAST_DELAY, System.currentTimeMillis())
        }
        return timeSinceLastLaunch
    }

    // COMPANION

    companion object
    {
        private const val PREF_SPLASH_LAST_DELAY = "pref_splash_last_delay"

        private fun onRemoteConfigFetched(activity: OldSplashActivity, result: Result<kotlin.Boolean>)
        {
            result.onSuccess { activity.openMainActivity() }
            result.onFailure { exception ->
                Logger.error("remoteConfig", "Failed fetch remote config when first start app $exception")
                Toast.makeText(activity, activity.getString(R.string.common_error_title), Toast.LENGTH_SHORT)
                    .show()
                activity.finish()
            }
        }

        /**
         * Opens [MainActivity].
         */
        private fun openMainActivityDelayed(activity: OldSplashActivity)
        {
            activity.openMainActivity()
        }
    }

    // CLASS

    private fun openMainActivity()
    {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    //
    // AppCompatActivity <-> Lifecycle
    //

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        val userSession = AppContainer.get(this).getUserSession()
        if (userSession.isLoggedIn())
        {
            AppContainer
                .get(this)
                .getRemoteConfig()
                .fetch { onRemoteConfigFetched(this, it) }
        }
        else
        {
            val splashDelay: kotlin.Long = AppContainer.get(this).getRemoteConfig().getSplashDelay()
            // Because && short-circuits, the launch timestamp is only read and updated when the
            // delay is positive. The threshold of 60000000 ms is about 16.7 hours.
            if ((splashDelay > 0) && (getTimeSinceLastLaunch() > 60000000L))
            {
                AppContainer.get(this).getAdLoader()?.load(this)

                handler.postDelayed(openMainRunnable, splashDelay)
            }
            else
            {
                openMainActivity()
            }
        }
    }

    override fun onDestroy()
    {
        handler.removeCallbacks(openMainRunnable)
        super.onDestroy()
    }

}
