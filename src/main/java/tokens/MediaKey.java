package tokens;

/**
 * The device token the chat server gives out on registration; its string form is the token that
 * goes into the request paths.
 */
public interface MediaKey {

    @Override
    String toString();
}
