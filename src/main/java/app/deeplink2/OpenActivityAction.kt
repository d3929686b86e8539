/*
 * Deep-link action that opens one fixed activity class from the source activity and ignores the
 * link URI itself.
 */
package app.deeplink2

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import navigation.ActivityNavigator

class OpenActivityAction(private val activityClass: Class<*>) : (Uri, AppCompatActivity) -> Unit by(
    { deepLink, sourceActivity ->
      ActivityNavigator.startActivity(sourceActivity, Intent(sourceActivity, activityClass))
      /**
       * Passing zero for both animations turns off the transition animation.
       */
      sourceActivity.overridePendingTransition(0, 0)
    }
    )
