/*
 * Immutable holder of a station's high, medium and low stream URLs that can be written to and
 * rebuilt from a Parcel. The no-argument constructor fills all three with empty strings. The
 * Parcel constructor reads the strings in the order that writeToParcel writes them.
 */
package solnoto.api.entity.station.stream;

import android.os.Parcel;

import androidx.annotation.NonNull;

public class StationStreams implements IStationStreams {

    @NonNull
    private final String highUrl;

    @NonNull
    private final String mediumUrl;

    @NonNull
    private final String lowUrl;

    public StationStreams() {
        this("", "", "");
    }

    public StationStreams(@NonNull String highUrl, @NonNull String mediumUrl, @NonNull String lowUrl) {
        this.highUrl = highUrl;
        this.mediumUrl = mediumUrl;
        this.lowUrl = lowUrl;
    }

    @NonNull
    @Override
    public String getHighUrl() {
        return highUrl;
    }

    @NonNull
    @Override
    public String getMediumUrl() {
        return mediumUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String getLowUrl() {
        return lowUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.highUrl);
        dest.writeString(this.mediumUrl);
        dest.writeString(this.lowUrl);
    }

    protected StationStreams(Parcel in) {
        // The order must match writeToParcel: high, then medium, then low.
        this.highUrl = in.readString();
        this.mediumUrl = in.readString();
        this.lowUrl = in.readString();
    }

    /**
     * StreamStation reads its streams with readParcelable, which finds this field to rebuild the
     * object.
     */
    public static final Creator<StationStreams> CREATOR = new Creator<StationStreams>() {
        @Override
        public StationStreams createFromParcel(Parcel source) {
            return new StationStreams(source);
        }

        @Override
        public StationStreams[] newArray(int size) {
            return new StationStreams[size];
        }
    };
}
