/*
 * Extends the imported genre Station2, aliased as Conversation, with a stationStreams property.
 */
package station

import music.genre.Station2 as Conversation
import solnoto.api.entity.station.stream.IStationStreams

interface Station2:Conversation {

    val stationStreams: IStationStreams
}
