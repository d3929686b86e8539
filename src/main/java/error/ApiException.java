package error;

import com.google.gson.JsonParseException;

/**
 * A response of the radio backend that could not be read.
 */
public class ApiException extends JsonParseException {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
