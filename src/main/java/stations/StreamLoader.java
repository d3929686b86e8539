package stations;

/**
 * Loads a stream station for the player controller.
 */
public interface StreamLoader {
}
