package app.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import solnoto.api.entity.station.colors.StationColors;
import solnoto.api.entity.station.stream.StationStreams;

/**
 * One stream station of the backend's channel list, as StreamStationDeserializer reads it.
 */
public class Channel {

    private final int id;
    @NonNull
    private final String alias;
    private final boolean isPaid;
    private final boolean byGenre;
    @NonNull
    private final String name;
    @Nullable
    private final StationStreams streams;
    @Nullable
    private final StationColors colors;

    public Channel(int id, @NonNull String alias, boolean isPaid, boolean byGenre, @NonNull String name,
                   @Nullable StationStreams streams, @Nullable StationColors colors) {
        this.id = id;
        this.alias = alias;
        this.isPaid = isPaid;
        this.byGenre = byGenre;
        this.name = name;
        this.streams = streams;
        this.colors = colors;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getAlias() {
        return alias;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public boolean isByGenre() {
        return byGenre;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public StationStreams getStreams() {
        return streams;
    }

    @Nullable
    public StationColors getColors() {
        return colors;
    }
}
