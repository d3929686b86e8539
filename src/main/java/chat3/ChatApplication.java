package chat3;

/**
 * The application that holds the chat's objects.
 */
public interface ChatApplication {

    Chat getChat();
}
