package stations;

/**
 * The station repository the player controller reads stations from.
 */
public interface StationsInteractor2 {
}
