/*
 * Container for the stream stations returned by the station-list endpoint.
 */
package solnoto.api.entity.station;

import java.util.List;

import solnoto.api.entity.station.stream.StreamStationEntry;

public class Stations {

    public List<StreamStationEntry> stations;

}
