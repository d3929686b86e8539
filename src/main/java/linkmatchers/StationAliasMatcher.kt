package linkmatchers

import android.net.Uri
import app.playback3.GetStationIdByAliasUseCase

/**
 * A station's own link: the path is the alias of a station alone, as in /rock.
 */
class StationAliasMatcher(private val stationIds: GetStationIdByAliasUseCase) : (Uri) -> Boolean {

    override fun invoke(deepLink: Uri): Boolean {
        val segments = deepLink.pathSegments
        return segments.size == 1 && stationIds.execute(segments[0]) != null
    }
}
