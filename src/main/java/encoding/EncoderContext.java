/*
 * Declares a context that takes field values, each keyed by a FieldDescriptor. It has typed
 * methods for int, long, boolean and double, and a general one for any object, which may be null.
 * Every method returns a context so calls can be chained, and every method may throw IOException.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * A context in which an object is being encoded.
 */
public interface EncoderContext {

  @NonNull
  EncoderContext encodeInt(@NonNull FieldDescriptor field, int value) throws IOException;

  @NonNull
  EncoderContext encodeLong(@NonNull FieldDescriptor field, long value) throws IOException;

  @NonNull
  EncoderContext encodeBoolean(@NonNull FieldDescriptor field, boolean value) throws IOException;

  @NonNull
  EncoderContext encodeDouble(@NonNull FieldDescriptor field, double value) throws IOException;

  @NonNull
  EncoderContext encode(@NonNull FieldDescriptor field, @Nullable Object value) throws IOException;
}
