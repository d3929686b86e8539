package fm.solnoto.core.entity.station;

/**
 * A station's id and type (the player screen's "stationId" and "KEY_EXTRA_STATION_TYPE").
 */
public class StationInfo {

    private final int id;
    private final int type;

    public StationInfo(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
