package solnoto.api.entity.track.stream;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import media.StreamTrack2;

import solnoto.api.entity.track.Images;
import solnoto.api.entity.track.Track;
import solnoto.api.entity.track.TrackColor;

/**
 * Stream-specific track type that adds no fields of its own, so its parcel layout is exactly the
 * one Track writes and reads.
 */
public class StreamTrack extends Track implements StreamTrack2 {

    /**
     * Creator required by Parcelable; it rebuilds through the protected Parcel constructor, so
     * reading must mirror what writeToParcel emits.
     */
    public static final Parcelable.Creator<StreamTrack> CREATOR = new Parcelable.Creator<StreamTrack>() {
        @Override
        public StreamTrack createFromParcel(Parcel source) {
            return new StreamTrack(source);
        }

        @Override
        public StreamTrack[] newArray(int size) {
            return new StreamTrack[size];
        }
    };

    public StreamTrack(@NonNull String id,
                       @NonNull String name,
                       @Nullable TrackColor trackColor,
                       @Nullable Images images) {
        super(id, name, trackColor, images);
    }

    /**
     * Reads only what Track wrote; adding a field here requires writing it in writeToParcel in the
     * same order.
     */
    protected StreamTrack(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
