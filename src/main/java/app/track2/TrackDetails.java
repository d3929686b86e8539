/*
 * Immutable value object for one track: an int id, title and artist strings, and two Uris, one for
 * the cover and one for the stream. All fields are set once in the constructor and read through
 * getters; it defines no equals or hashCode, so instances compare by identity.
 */
package app.track2;

import android.net.Uri;

import androidx.annotation.NonNull;

public class TrackDetails {

    private final int id;
    @NonNull
    private final String title;
    @NonNull
    private final String artist;
    @NonNull
    private final Uri cover;
    @NonNull
    private final Uri stream;

    public TrackDetails(int id,
                        @NonNull String title,
                        @NonNull String artist,
                        @NonNull Uri cover,
                        @NonNull Uri stream) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.cover = cover;
        this.stream = stream;
    }

    @NonNull
    public String getArtist() {
        return artist;
    }

    @NonNull
    public Uri getCover() {
        return cover;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public Uri getStream() {
        return stream;
    }

    @NonNull
    public String getTitle() {
        return title;
    }
}
