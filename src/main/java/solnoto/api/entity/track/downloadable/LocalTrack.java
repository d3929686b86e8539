/*
 * Adds a play count and four Uris, for the file, artwork, thumbnail and cover, to
 * DownloadableTrack. Two interfaces reach the same fields under different names: setLocalUri and
 * setFileUri change the same value, as do the paired artwork, thumbnail and cover setters, and
 * getStationId returns the play count. The Uris may be null and can change after construction.
 * Parceling adds the count and the four Uris after the parent's fields, and the Parcel constructor
 * reads them in the same order.
 */
package solnoto.api.entity.track.downloadable;

import android.net.Uri;
import android.os.Parcel;

import androidx.annotation.Nullable;

import app.track.LocalTrack2;
import downloadable.TrackItem;

import solnoto.api.entity.track.Images;
import solnoto.api.entity.track.TrackColor;

/**
 * Contains info about local track
 */
public class LocalTrack extends DownloadableTrack implements TrackItem, LocalTrack2 {

    private int playCount;
    private Uri thumbUri;
    private Uri artworkUri;
    private Uri fileUri;
    private Uri coverUri;

    /**
     * The constructor takes the Uris in the order file, artwork, thumbnail, cover, which differs
     * from their order in the Parcel.
     */
    public LocalTrack(int trackId,
                      String title,
                      String fileName,
                      @Nullable Images images,
                      String artist,
                      float minLevel,
                      float maxLevel,
                      float midLevel,
                      float peakLevel,
                      int playCount,
                      @Nullable Uri fileUri,
                      @Nullable Uri artworkUri,
                      @Nullable Uri thumbUri,
                      @Nullable TrackColor color,
                      @Nullable Uri coverUri) {
        super(trackId, title, fileName, images, artist, minLevel, maxLevel, midLevel, peakLevel, color);
        this.playCount = playCount;
        this.fileUri = fileUri;
        this.artworkUri = artworkUri;
        this.thumbUri = thumbUri;
        this.coverUri = coverUri;
    }

    @Override
    public int getPlayCount() {
        return playCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    @Override
    public Uri getThumbUri() {
        return thumbUri;
    }

    @Nullable
    @Override
    public Uri getArtworkUri() {
        return artworkUri;
    }

    @Nullable
    @Override
    public Uri getCoverUri() {
        return coverUri;
    }

    @Override
    public void setArtworkUri(Uri uri) {
        // Shares its field with setLocalIconUri, so the latest call of either one wins.
        this.artworkUri = uri;
    }

    @Override
    public void setThumbUri(Uri uri) {
        this.thumbUri = uri;
    }

    @Override
    public void setFileUri(Uri uri) {
        this.fileUri = uri;
    }

    @Override
    public void setCoverUri(Uri uri) {
        this.coverUri = uri;
    }

    @Nullable
    @Override
    public Uri getFileUri() {
        return fileUri;
    }

    /*
     * The road's names for the same values (app.track.LocalTrack2): the track DAO hands the
     * station id in as the play count.
     */
    @Override
    public int getStationId() {
        return playCount;
    }

    @Nullable
    @Override
    public Uri getLocalUri() {
        return fileUri;
    }

    @Override
    public void setLocalUri(Uri localUri) {
        // Writes the same field as setFileUri, so getFileUri and getLocalUri always return the
        // same Uri.
        fileUri = localUri;
    }

    @Nullable
    @Override
    public Uri getLocalIconUri() {
        return artworkUri;
    }

    @Override
    public void setLocalIconUri(Uri localIconUri) {
        artworkUri = localIconUri;
    }

    @Nullable
    @Override
    public Uri getLocalSmallIconUri() {
        return thumbUri;
    }

    @Override
    public void setLocalSmallIconUri(Uri localSmallIconUri) {
        thumbUri = localSmallIconUri;
    }

    @Nullable
    @Override
    public Uri getLocalImageBlurred() {
        // The blurred image is the cover Uri under its LocalTrack2 name.
        return coverUri;
    }

    @Override
    public void setLocalImageBlurred(Uri localImageBlurred) {
        coverUri = localImageBlurred;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.playCount);
        // The Uris are written as file, thumbnail, artwork, cover. A null Uri is written as null
        // and read back as null.
        dest.writeParcelable(this.fileUri, flags);
        dest.writeParcelable(this.thumbUri, flags);
        dest.writeParcelable(this.artworkUri, flags);
        dest.writeParcelable(this.coverUri, flags);
    }

    protected LocalTrack(Parcel in) {
        super(in);
        this.playCount = in.readInt();
        // Must follow writeToParcel's order of file, thumbnail, artwork, cover. All four have the
        // same type, so a swap would pass silently.
        this.fileUri = in.readParcelable(Uri.class.getClassLoader());
        this.thumbUri = in.readParcelable(Uri.class.getClassLoader());
        this.artworkUri = in.readParcelable(Uri.class.getClassLoader());
        this.coverUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild a LocalTrack from a Parcel, including the fields of
     * DownloadableTrack and Track.
     */
    public static final Creator<LocalTrack> CREATOR = new Creator<LocalTrack>() {
        @Override
        public LocalTrack createFromParcel(Parcel source) {
            return new LocalTrack(source);
        }

        @Override
        public LocalTrack[] newArray(int size) {
            return new LocalTrack[size];
        }
    };
}
