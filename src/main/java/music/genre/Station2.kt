/*
 * Read-only contract through which a station's identity, display text, artwork, category and user
 * flags reach callers.
 */
package music.genre

import station.StationCategory
import solnoto.api.entity.station.StationImages

interface Station2 {
    val isAvailable: Boolean
    fun getImages(): StationImages
    fun getId(): Int
    fun getName(): String
    fun getType(): Int
    fun getSubtitle(): String
    fun getCategory(): StationCategory
    val isFavorite: Boolean
}
