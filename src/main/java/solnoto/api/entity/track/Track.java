package solnoto.api.entity.track;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import trackinfo.TrackImages;
import trackinfo.TrackInfo;
import trackinfo.TrackColorInfo;

/**
 * Base track with a title, an artist, and an optional color and images. Subclasses append their
 * own fields after these in the parcel.
 */
public class Track implements TrackInfo, Parcelable {

    @NonNull
    protected final String title;

    @NonNull
    protected final String artist;

    @Nullable
    protected final TrackColor color;

    @Nullable
    protected final Images images;

    public Track(@NonNull String title, @NonNull String artist, @Nullable TrackColor color, @Nullable Images images) {
        this.title = title;
        this.artist = artist;
        this.color = color;
        this.images = images;
    }

    @NonNull
    @Override
    public String getArtist() {
        return artist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public TrackImages getImages() {
        return images;
    }

    @Nullable
    @Override
    public TrackColorInfo getColor() {
        return color;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.artist);
        // color and images may be null; writeParcelable records a null, so the reader gets null
        // back.
        dest.writeParcelable(this.color, flags);
        dest.writeParcelable(this.images, flags);
    }

    /**
     * Reads in the order writeToParcel writes. Subclasses call this first, then read their own
     * fields.
     */
    protected Track(Parcel in) {
        this.title = in.readString();
        this.artist = in.readString();
        this.color = in.readParcelable(TrackColor.class.getClassLoader());
        this.images = in.readParcelable(Images.class.getClassLoader());
    }
}
