package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/** A context in which an object field/property value is being encoded. */
public interface ValueEncoderContext {

  /**
   * Adds {@link String} value to the context.
   */
  @NonNull
  ValueEncoderContext encodeString(@Nullable String value) throws IOException;

  /**
   * Adds boolean value to the context.
   */
  @NonNull
  ValueEncoderContext encodeBoolean(boolean value) throws IOException;
}
