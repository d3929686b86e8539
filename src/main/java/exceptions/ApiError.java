package exceptions;

/**
 * An error answer from the radio backend.
 */
public class ApiError extends Exception {

    public ApiError(String message) {
        super(message);
    }

    public ApiError(String message, Throwable cause) {
        super(message, cause);
    }
}
