/*
 * Adds starting a station, initialization and image cache clearing to station management.
 */
package app.playback3;

public interface PlayerApi extends StationManagerApi {
    void startStation(int stationId);
    void initialize();
    void clearImageCache();
}
