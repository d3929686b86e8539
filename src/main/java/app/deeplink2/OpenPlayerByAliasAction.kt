/*
 * Deep-link action that treats the link's last path segment as a station alias, resolves it to a
 * station id and opens the player with autoplay on.
 */
package app.deeplink2

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.playback3.GetStationIdByAliasUseCase
import navigation.ActivityNavigator
import solnoto.fm.ui.player.PlayerActivity

class OpenPlayerByAliasAction(private val getStationIdByAliasUseCase: GetStationIdByAliasUseCase) : (Uri, AppCompatActivity) -> Unit by(
    { deepLink, sourceActivity ->
      val aliasSegment = deepLink.lastPathSegment
      if (aliasSegment != null) {
        val stationId = getStationIdByAliasUseCase.execute(aliasSegment)
        // A missing segment or an alias that resolves to no id opens nothing and raises no error.
        if (stationId != null) {
          val intent = PlayerActivity.createIntent(sourceActivity, stationId, 1)
          intent.putExtra("KEY_EXTRA_AUTO_PLAY_ENABLED", true)
          ActivityNavigator.startActivity(sourceActivity, intent)
          sourceActivity.overridePendingTransition(0, 0)
        }
      }
    }
    )
