package exceptions;

/**
 * An HTTP error status from the radio backend.
 */
public class HttpError extends ApiError {

    public HttpError(String message) {
        super(message);
    }

    public HttpError(String message, Throwable cause) {
        super(message, cause);
    }
}
