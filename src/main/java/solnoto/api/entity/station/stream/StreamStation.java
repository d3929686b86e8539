/*
 * Station that plays from network streams. It adds an IStationStreams holding the URLs to the base
 * Station fields and reports type 1. The boolean flags and the alias go straight to the Station
 * constructor. When the station is parceled, Station's fields come first and the streams object
 * follows as a nested Parcelable, so the Parcel constructor calls super(in) before reading it.
 */
package solnoto.api.entity.station.stream;

import android.os.Parcel;

import androidx.annotation.NonNull;

import streamstation.IStreamStation;

import solnoto.api.entity.station.Station;
import solnoto.api.entity.station.StationImages;
import solnoto.api.entity.station.colors.StationColors;

/**
 * Contains info about streaming station
 */
public class StreamStation extends Station implements IStreamStation {

    @NonNull
    protected final IStationStreams streams;

    public StreamStation(int id, @NonNull String stationName, Boolean isBought, Boolean isCustom, @NonNull String alias,
                         @NonNull StationImages images, @NonNull IStationStreams streams, @NonNull StationColors colors) {
        super(id, alias, isBought, isCustom, stationName, images, colors);
        this.streams = streams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A paid station offered to everyone for a while; the channel list marks none.
     */
    public boolean isPromoted() {
        return false;
    }

    /**
     * A promoted station kept at its place in the list; the channel list marks none.
     */
    public boolean isPinned() {
        return false;
    }

    @Override
    public int getType() {
        // Type 1 marks a stream station, while LocalStation reports 0.
        return 1;
    }

    @NonNull
    @Override
    public IStationStreams getStreams() {
        return streams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the concrete class of streams, so any IStationStreams
        // implementation with a CREATOR can be read back.
        dest.writeParcelable(this.streams, flags);
    }

    protected StreamStation(Parcel in) {
        super(in);
        // The class loader of IStationStreams is used to find the concrete class that
        // writeParcelable recorded.
        this.streams = in.readParcelable(IStationStreams.class.getClassLoader());
    }

    public static final Creator<StreamStation> CREATOR = new Creator<StreamStation>() {
        @Override
        public StreamStation createFromParcel(Parcel source) {
            return new StreamStation(source);
        }

        @Override
        public StreamStation[] newArray(int size) {
            return new StreamStation[size];
        }
    };
}
