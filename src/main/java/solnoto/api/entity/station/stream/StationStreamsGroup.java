/*
 * Holds named IStationStreams entries in a hash map and carries them across Android parcels.
 * writeToParcel emits the entry count, then each key followed by its value; the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Names not in the map
 * yield a fresh StationStreams instead of null.
 */
package solnoto.api.entity.station.stream;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class StationStreamsGroup implements IStationStreamsGroup {

    private Map<String, IStationStreams> streams = new HashMap<>();

    /**
     * Create new {@link StationStreamsGroup} instance.
     */
    public StationStreamsGroup() {
    }

    protected StationStreamsGroup(Parcel in) {
        // The count written first tells the loop how many key/value pairs follow.
        int streamsSize = in.readInt();
        for (int i = 0; i < streamsSize; i++) {
            String key = in.readString();
            IStationStreams streams = in.readParcelable(IStationStreams.class.getClassLoader());
            this.streams.put(key, streams);
        }
    }

    public static final Creator<StationStreamsGroup> CREATOR = new Creator<StationStreamsGroup>() {
        @Override
        public StationStreamsGroup createFromParcel(Parcel in) {
            return new StationStreamsGroup(in);
        }

        @Override
        public StationStreamsGroup[] newArray(int size) {
            return new StationStreamsGroup[size];
        }
    };

    /**
     * Returns the streams stored under the name, or an empty {@link StationStreams} if none.
     */
    @Override
    public IStationStreams getStream(String groupName) {
        if (hasStream(groupName)) {
            return streams.get(groupName);
        } else {
            // The new instance is not stored, so changes to it are lost unless it is passed to
            // putStream.
            return new StationStreams();
        }
    }

    @Override
    public void putStream(String groupName, IStationStreams streams) {
        // Replaces any entry already stored under the same name.
        this.streams.put(groupName, streams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean hasStream(String groupName) {
        return streams.containsKey(groupName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // HashMap order is unspecified, which is harmless because the reader rebuilds a map and
        // each key precedes its value.
        dest.writeInt(streams.size());
        for (Map.Entry<String, IStationStreams> entry : streams.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }
}
