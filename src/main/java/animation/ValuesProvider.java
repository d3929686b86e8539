/*
 * Holds at most one pending FadeParams, set through setValues, and hands it out once. Either
 * reader method returns the pending value and clears it, so every later call gets defaults until
 * setValues is called again.
 */
package animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import task.FadeInValuesProvider;
import fade.FadeParams;

public class ValuesProvider implements ValuesConsumer, FadeInValuesProvider {

  @Nullable private FadeParams pending;
  private final FadeParams defaults = new FadeParams(1f, 18d, 0.4d);

  @Override
  public void setValues(@NonNull FadeParams values) {
    pending = values;
  }

  @NonNull
  @Override
  public FadeParams createValues(float width) {
    if (pending != null) {
      FadeParams result = pending;
      pending = null;
      return result;
    }
    // With nothing pending, a new value is built from the caller's width and the default's range
    // and steepness.
    return new FadeParams(width, defaults.getRange(), defaults.getSteepness());
  }

  @NonNull
  @Override
  public FadeParams getValues() {
    if (pending != null) {
      FadeParams result = pending;
      pending = null;
      return result;
    }
    return defaults;
  }
}
