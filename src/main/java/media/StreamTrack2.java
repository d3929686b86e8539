package media;

import androidx.annotation.NonNull;

/**
 * The track a station stream is playing now.
 */
public interface StreamTrack2 {

    @NonNull
    String getTitle();

    @NonNull
    String getArtist();
}
