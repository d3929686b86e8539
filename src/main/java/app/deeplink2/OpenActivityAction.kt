package app.deeplink2

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import navigation.ActivityNavigator

/**
 * Deep link action opening a fixed activity, named by its class; the link itself is not passed on.
 */
class OpenActivityAction(private val activityClassName: String) : (Uri, AppCompatActivity) -> Unit by(
    { deepLink, sourceActivity ->
      ActivityNavigator.startActivity(sourceActivity, Intent().setClassName(sourceActivity, activityClassName))
      /**
       * Zero resources turn off the transition animation.
       */
      sourceActivity.overridePendingTransition(0, 0)
    }
    )
