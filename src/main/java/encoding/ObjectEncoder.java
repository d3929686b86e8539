package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Encodes given value to the target specific encoders.
 */
public interface ObjectEncoder<T> {

  /**
   * Writes the fields of object into the given encoder context.
   */
  void encode(@NonNull Object object, @NonNull Object encoderContext) throws IOException;
}
