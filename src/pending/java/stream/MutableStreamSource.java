package stream;

import androidx.annotation.NonNull;

import genre.Conversation;
import player.Artwork;
import player.PlayerState;
import player.TrackInfo;

/**
 * A stream source whose state, image and events can be pushed from outside.
 */
public interface MutableStreamSource<S extends Conversation> extends StreamSource<S> {

    void setPlaybackState(@NonNull PlayerState playbackState);

    void setImage(@NonNull Artwork image);

    void setEvent(@NonNull TrackInfo event);
}
