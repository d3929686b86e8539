package station

import genre.Conversation
import solnoto.api.entity.station.stream.IStationStreams

interface Station2:Conversation {

    /**
     * Streams for this station, alongside the Conversation members.
     */
    val stationStreams: IStationStreams
}
