package flags;

/**
 * The chat server's answer to a device history: whether the history differed from the one it had.
 */
public interface ChatEvent {

    boolean isChanged();
}
