package encoding;

import androidx.annotation.NonNull;

/**
 * Thrown when an error occurs when encoding a value.
 */
public final class EncodingException extends RuntimeException {

  /**
   * Creates an exception carrying only a message, with no underlying cause.
   */
  public EncodingException(@NonNull String message) {
    super(message);
  }

  /**
   * Creates an exception that keeps the failing exception as its cause.
   */
  public EncodingException(@NonNull String message, @NonNull Exception e) {
    super(message, e);
  }
}
