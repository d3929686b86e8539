/*
 * Retrofit endpoints for the station catalogue and road tracks. The HEAD request on the station
 * JSON path returns only the raw response, so callers can read its headers without downloading the
 * body.
 */
package solnoto.api.retrofit;

import a.b.m;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Query;
import solnoto.api.entity.station.Stations;
import solnoto.api.entity.track.downloadable.RoadTrack;

public interface ApiService {

	@GET(value = "/export/stations_hls.json")
	m<Stations> getListStations();
	
	@GET(value = "/road")
	m<List<RoadTrack>> getInRoadTracks(@Query(value = "channel") int channel, @Query(value = "deep") int deep, @Query(value = "token") String token);

	@HEAD(value= "/export/stations_hls.json")
	m<Response<Void>> getLastRemoteModifiedStations();

}
