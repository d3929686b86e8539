/*
 * Contract for a media item that carries a mutable URI and a duration.
 */
package app.station.media;

import androidx.annotation.NonNull;

public interface Clip extends ExternalIdentified {

    void setUri(@NonNull String uri);

    @NonNull
    String getUri();

    int getDuration();

}
