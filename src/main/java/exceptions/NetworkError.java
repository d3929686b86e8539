package exceptions;

/**
 * The radio backend could not be reached.
 */
public class NetworkError extends ApiError {

    public NetworkError(String message) {
        super(message);
    }

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
