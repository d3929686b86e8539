package solnoto.api.entity.track.downloadable;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import downloadable.DownloadableTrackItem;

import solnoto.api.entity.track.Images;
import solnoto.api.entity.track.Track;
import solnoto.api.entity.track.TrackColor;

/**
 * Contains info about track
 */
public class DownloadableTrack extends Track implements DownloadableTrackItem {

    protected final int trackId;

    @NonNull
    protected final String fileName;

    protected final float minLevel;
    protected final float maxLevel;
    protected final float midLevel;
    protected final float peakLevel;

    public DownloadableTrack(int trackId,
                             @NonNull String title,
                             @NonNull String fileName,
                             @Nullable Images images,
                             @NonNull String artist,
                             float minLevel, float maxLevel,
                             float midLevel, float peakLevel,
                             @Nullable TrackColor color) {
        super(title, artist, color, images);
        this.trackId = trackId;
        this.fileName = fileName;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.midLevel = midLevel;
        this.peakLevel = peakLevel;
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

    /**
     * Equality depends on trackId alone. Two tracks with the same id but a different title, file
     * name or levels are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also accepts subclasses, so a LocalTrack and a DownloadableTrack with the
        // same id compare equal.
        if (obj == null || !(obj instanceof DownloadableTrack)) {
            return false;
        }
        DownloadableTrack other = (DownloadableTrack) obj;
        return trackId == other.trackId;
    }

    @Override
    public int hashCode() {
        // Returns trackId directly, so equal tracks share a hash code, as equals requires.
        return trackId;
    }

    @Override
    public float getMaxLevel() {
        return maxLevel;
    }

    @Override
    public float getMinLevel() {
        return minLevel;
    }

    @Override
    public float getPeakLevel() {
        return peakLevel;
    }

    @Override
    public float getMidLevel() {
        return midLevel;
    }

    @Override
    public int getTrackId() {
        return trackId;
    }

    @NonNull
    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after Track's fields: the id, the file name, then the levels in min, max, mid,
        // peak order. The Parcel constructor reads them the same way.
        dest.writeInt(this.trackId);
        dest.writeString(this.fileName);
        dest.writeFloat(this.minLevel);
        dest.writeFloat(this.maxLevel);
        dest.writeFloat(this.midLevel);
        dest.writeFloat(this.peakLevel);
    }

    /**
     * Must read exactly what writeToParcel wrote, starting with Track's part through super.
     */
    protected DownloadableTrack(Parcel in) {
        super(in);
        this.trackId = in.readInt();
        this.fileName = in.readString();
        this.minLevel = in.readFloat();
        this.maxLevel = in.readFloat();
        this.midLevel = in.readFloat();
        this.peakLevel = in.readFloat();
    }
}
