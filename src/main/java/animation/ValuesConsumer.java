/*
 * Accepts a FadeParams value to pass on to a later reader.
 */
package animation;

import androidx.annotation.NonNull;

import fade.FadeParams;

public interface ValuesConsumer {

  void setValues(@NonNull FadeParams values);
}
