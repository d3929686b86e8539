/*
 * Immutable value holder for one track: an integer id, artist and title strings, and two Uris, one
 * for cover art and one for the stream. Every field is set once in the constructor and only read
 * back through getters. No equals or hashCode is defined, so two instances compare by identity.
 */
package catalog;

import android.net.Uri;

import androidx.annotation.NonNull;

public class TrackInfo {

    private final int id;
    @NonNull
    private final String artist;
    @NonNull
    private final String title;
    @NonNull
    private final Uri coverUri;
    @NonNull
    private final Uri streamUri;

    public TrackInfo(int id, @NonNull String artist, @NonNull String title, @NonNull Uri coverUri, @NonNull Uri streamUri) {
        this.id = id;
        this.artist = artist;
        this.title = title;
        this.coverUri = coverUri;
        this.streamUri = streamUri;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public Uri getCoverUri() {
        return coverUri;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public Uri getStreamUri() {
        return streamUri;
    }

    @NonNull
    public String getArtist() {
        return artist;
    }
}
