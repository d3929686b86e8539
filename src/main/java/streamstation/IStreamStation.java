package streamstation;

import androidx.annotation.NonNull;

import music.genre.Station2;
import solnoto.api.entity.station.stream.IStationStreams;

/**
 * An online station and its stream URLs.
 */
public interface IStreamStation extends Station2 {

    @NonNull
    IStationStreams getStreams();
}
