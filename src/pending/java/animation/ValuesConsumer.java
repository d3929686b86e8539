package animation;

import androidx.annotation.NonNull;

import values.FadeParams;

/**
 * Receives fade parameters to apply on the next use.
 */
public interface ValuesConsumer {

  void setValues(@NonNull FadeParams values);
}
