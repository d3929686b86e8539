package task;

import androidx.annotation.NonNull;

import fade.FadeParams;

/**
 * The fade-in shape for the next playback start.
 */
public interface FadeInValuesProvider {

    /**
     * A fade of the given duration, in seconds.
     */
    @NonNull
    FadeParams createValues(float width);

    /**
     * The default fade.
     */
    @NonNull
    FadeParams getValues();
}
