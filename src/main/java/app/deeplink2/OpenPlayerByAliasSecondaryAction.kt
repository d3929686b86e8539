/*
 * Resolves the link's last path segment as a station alias and opens the player with autoplay on,
 * using the same code as OpenPlayerByAliasAction.
 */
package app.deeplink2

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.playback3.GetStationIdByAliasUseCase
import navigation.ActivityNavigator
import solnoto.fm.ui.player.PlayerActivity

class OpenPlayerByAliasSecondaryAction(private val getStationIdByAliasUseCase: GetStationIdByAliasUseCase) : (Uri, AppCompatActivity) -> Unit by(
    { deepLink, sourceActivity ->
      val aliasSegment = deepLink.lastPathSegment
      if (aliasSegment != null) {
        // For a link ending in /rock, the alias rock is passed to the use case.
        val stationId = getStationIdByAliasUseCase.execute(aliasSegment)
        // If the alias resolves to no station id, nothing is opened and no error is raised.
        if (stationId != null) {
          val intent = PlayerActivity.createIntent(sourceActivity, stationId, 1)
          intent.putExtra("KEY_EXTRA_AUTO_PLAY_ENABLED", true)
          ActivityNavigator.startActivity(sourceActivity, intent)
          sourceActivity.overridePendingTransition(0, 0)
        }
      }
    }
    )
