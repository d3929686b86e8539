/*
 * Declares an encoder that writes an object into a context passed as Object.
 */
package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ValueEncoder<T> {

  void encode(@NonNull Object object, @NonNull Object valueEncoderContext) throws IOException;
}
