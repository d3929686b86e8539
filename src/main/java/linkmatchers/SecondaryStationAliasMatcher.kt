package linkmatchers

import android.net.Uri
import app.playback3.GetStationIdByAliasUseCase

/**
 * A station's link under a longer path: the last of several path segments is the alias of a
 * station, as in /stations/rock.
 */
class SecondaryStationAliasMatcher(private val stationIds: GetStationIdByAliasUseCase) : (Uri) -> Boolean {

    override fun invoke(deepLink: Uri): Boolean {
        val segments = deepLink.pathSegments
        return segments.size > 1 && stationIds.execute(segments.last()) != null
    }
}
