package loader;

import androidx.annotation.NonNull;

import app.station.media.Clip;
import app.station.media.ExternalIdentified;
import io.reactivex.Single;

/**
 * Sends a recorded voice message to the chat.
 */
public interface ClipLoader {

    Single<ExternalIdentified> load(@NonNull Clip clip);
}
