/*
 * Launch screen that keeps the system splash visible, then routes to MainActivity. Logged-in users
 * first wait for a remote config fetch-and-activate. On success MainActivity opens; on failure the
 * error is logged, a toast is shown and the activity finishes. Logged-out users go straight to
 * MainActivity.
 */
package solnoto.fm.ui

import app.logging.Logger
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import ct.AppContainer
import kotlin.Result
import solnoto.fm.R
import solnoto.fm.ui.main.MainActivity

class SplashActivity : AppCompatActivity() {

    // COMPANION

    private companion object
    {
        private fun shouldKeepSplashOnScreen(): Boolean
        {
            // Always true, so the splash stays up until this activity finishes.
            return true
        }

        private fun onRemoteConfigFetched(activity: SplashActivity, result: Result<kotlin.Boolean>)
        {
            result.onSuccess { activity.openMainActivity() }
            result.onFailure { exception ->
                Logger.error("remoteConfig", "Failed fetch remote config when first start app $exception")
                Toast.makeText(activity, activity.getString(R.string.common_error_title), Toast.LENGTH_SHORT)
                    .show()
                activity.finish()
            }
        }
    }

    // CLASS

    private fun openMainActivity()
    {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }

    private fun fetchRemoteConfig()
    {
        AppContainer
            .get(this)
            .getRemoteConfig()
            .fetchAndActivate { onRemoteConfigFetched(this, it) }
    }

    //
    // AppCompatActivity <-> Lifecycle
    //

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // installSplashScreen has to run before super.onCreate so the splash theme is applied
        // before the activity's own theme.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        splashScreen.setKeepOnScreenCondition { shouldKeepSplashOnScreen() }

        val isLoggedIn = AppContainer.get(this).getUserSession().isLoggedIn()
        if (isLoggedIn) fetchRemoteConfig()
        else openMainActivity()
    }

}
