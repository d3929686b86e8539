/*
 * Adds setters for playback state, artwork and track info to a StreamSource, so holders of this
 * type can push the values that its getters expose.
 */
package stream;

import androidx.annotation.NonNull;

import music.genre.Station2;
import media.Artwork;
import media.PlayerState;
import media.TrackInfo;

public interface MutableStreamSource<S extends Station2> extends StreamSource<S> {

    void setPlaybackState(@NonNull PlayerState playbackState);

    void setImage(@NonNull Artwork image);

    void setEvent(@NonNull TrackInfo event);
}
