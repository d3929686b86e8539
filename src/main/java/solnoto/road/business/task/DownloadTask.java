/*
 * Marker subtype of Task2 with no methods; TrackDownloadTask implements it.
 */
package solnoto.road.business.task;

public interface DownloadTask extends Task2 {
}
