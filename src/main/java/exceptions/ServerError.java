package exceptions;

/**
 * A server-side (5xx) error from the radio backend.
 */
public class ServerError extends HttpError {

    public ServerError(String message) {
        super(message);
    }

    public ServerError(String message, Throwable cause) {
        super(message, cause);
    }
}
