/*
 * Deep-link action that opens MainActivity with an optional intent action fixed at construction;
 * the link URI is not used.
 */
package app.deeplink2

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import navigation.ActivityNavigator
import solnoto.fm.ui.main.MainActivity

class OpenMainAction(private val action: String? = null) : (Uri, AppCompatActivity) -> Unit by(
    { deepLink, sourceActivity ->
      val intent = Intent(sourceActivity, MainActivity::class.java)
      /**
       * With the default null action, the intent has no action set.
       */
      intent.action = action
      ActivityNavigator.startActivity(sourceActivity, intent)
      sourceActivity.overridePendingTransition(0, 0)
    }
    )
