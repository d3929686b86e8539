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

    /** The HTTP status of the Retrofit error it wraps (0 without one). */
    public int getCode() {
        return getCause() instanceof retrofit2.HttpException ? ((retrofit2.HttpException) getCause()).code() : 0;
    }
}
