package error;

/**
 * The server answered with a body of the wrong shape.
 */
public class ServerError extends RuntimeException {

    public ServerError() {
        super("Unexpected server response");
    }
}
