package effect;

import androidx.annotation.NonNull;

import fade.FadeParams;

/**
 * Hands out the fade-in parameters for the next start of playback.
 */
public interface FadeInValuesProvider {

  @NonNull
  FadeParams createValues(float width);

  @NonNull
  FadeParams getValues();
}
