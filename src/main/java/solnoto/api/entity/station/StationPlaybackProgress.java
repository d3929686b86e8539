/*
 * Holds a station's playback position, duration and update time, exposes them through the
 * TrackInfo and GenreInfo interfaces, and can be passed through an Android Parcel.
 */
package solnoto.api.entity.station;

import android.os.Parcel;
import android.os.Parcelable;

import genre.GenreInfo;
import music.genre.TrackInfo;

public class StationPlaybackProgress implements TrackInfo, GenreInfo, Parcelable {

    private int position;
    private int duration;
    private long updatedAt;

    public StationPlaybackProgress(final int position, final int duration, final long updatedAt) {
        this.position = position;
        this.duration = duration;
        this.updatedAt = updatedAt;
    }

    /**
     * Interface getters map to fields as follows: getCount and getItemCount return position, while
     * getIndex and getPosition return duration. For position 30 and duration 200, getPosition()
     * returns 200.
     */
    @Override
    public int getCount() {
        return position;
    }

    @Override
    public int getIndex() {
        return duration;
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public int getPosition() {
        return getIndex();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * updatedAt is returned as stored, with no conversion or unit applied here.
     */
    @Override
    public long getTimestamp() {
        return updatedAt;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order int, int, long must match the reads in the Parcel constructor.
        dest.writeInt(this.position);
        dest.writeInt(this.duration);
        dest.writeLong(this.updatedAt);
    }

    protected StationPlaybackProgress(final Parcel in) {
        this.position = in.readInt();
        this.duration = in.readInt();
        this.updatedAt = in.readLong();
    }

    public static final Parcelable.Creator<StationPlaybackProgress> CREATOR = new Parcelable.Creator<StationPlaybackProgress>() {
        @Override
        public StationPlaybackProgress createFromParcel(final Parcel source) {
            return new StationPlaybackProgress(source);
        }

        @Override
        public StationPlaybackProgress[] newArray(final int size) {
            return new StationPlaybackProgress[size];
        }
    };
}
