package events;

/**
 * Reports the progress of offline-station downloads.
 */
public interface RoadRepository {
}
