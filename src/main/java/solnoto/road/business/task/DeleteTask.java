/*
 * Marker subtype of Task2 with no methods; DeleteTrackTask implements it.
 */
package solnoto.road.business.task;

public interface DeleteTask extends Task2 {
}
