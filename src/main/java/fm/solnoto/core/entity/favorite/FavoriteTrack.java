/*
 * Holds a favorite track that can be written into and rebuilt from an Android Parcel. Title,
 * artist and duration are set once, and only the cover URL can change later, through setCover.
 * Equality and hash use title, artist and duration alone. A track therefore stays equal to its
 * earlier self, and keeps its place in sets and maps, when its cover changes.
 */
package fm.solnoto.core.entity.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import track.FavoriteTrackInfo;

public class FavoriteTrack implements FavoriteTrackInfo, Parcelable {

    /**
     * Rebuilds each instance through the Parcel constructor; newArray returns an array of the
     * given size filled with nulls.
     */
    public static final Creator<FavoriteTrack> CREATOR = new Creator<FavoriteTrack>() {
        @Override
        public FavoriteTrack createFromParcel(Parcel source) {
            return new FavoriteTrack(source);
        }

        @Override
        public FavoriteTrack[] newArray(int size) {
            return new FavoriteTrack[size];
        }
    };
    private final String title;
    private final String artist;
    private final int duration;
    private String cover;

    public FavoriteTrack(@NonNull String title, @NonNull String artist, int duration, @Nullable String coverTrack) {
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.cover = coverTrack;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: title, artist, duration, cover.
     * Reordering only one side mixes up the fields of unparcelled tracks.
     */
    protected FavoriteTrack(Parcel in) {
        this.title = in.readString();
        this.artist = in.readString();
        this.duration = in.readInt();
        this.cover = in.readString();
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    @NonNull
    public String getTitle() {
        return title;
    }

    @Override
    @NonNull
    public String getArtist() {
        return artist;
    }

    @Nullable
    @Override
    public String getCover() {
        return cover;
    }

    @Override
    public void setCover(@Nullable String url) {
        this.cover = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeInt(this.duration);
        dest.writeString(this.cover);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FavoriteTrack that = (FavoriteTrack) obj;
        // The cover takes no part in the comparison, in line with hashCode, which also leaves it
        // out.
        return this.duration == that.duration
                && Objects.equals(this.title, that.title)
                && Objects.equals(this.artist, that.artist);
    }

    @Override
    public int hashCode() {
        // The null checks matter for parcelled tracks whose strings came back null. For example,
        // title "a" (hash 97), artist null and duration 3 give (97*31+0)*31+3 = 93220.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (artist != null ? artist.hashCode() : 0);
        result = 31 * result + duration;
        return result;
    }
}
