package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Writer;

/**
 * Serializes input objects using specific protocol.
 */
public interface Serializer {

  /**
   * Writes given {@code object} to {@link Writer}.
   */
  void write(@NonNull Object object, @NonNull Writer writer) throws IOException;

  /**
   * Returns the encoded form of the object as a string rather than writing it to a stream.
   */
  @NonNull
  String serialize(@NonNull Object object);
}
