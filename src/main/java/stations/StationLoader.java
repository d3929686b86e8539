package stations;

/**
 * Loads a local station for the player controller.
 */
public interface StationLoader {
}
