package solnoto.api.entity.station.stream;

import android.os.Parcelable;

/**
 * Group of station streams keyed by name.
 */
public interface IStationStreamsGroup extends Parcelable {

    /**
     * Get station stream.
     *
     * @param groupName group name;
     */
    IStationStreams getStream(String groupName);

    /**
     * Set new station streams.
     *
     * @param groupName group name;
     * @param streams {@link IStationStreams} instance;
     */
    void putStream(String groupName, IStationStreams streams);

}
