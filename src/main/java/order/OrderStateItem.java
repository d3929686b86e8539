package order;

/**
 * A station id with its position in the list.
 */
public class OrderStateItem implements OrderState {

    private final int stationId;
    private final int position;

    public OrderStateItem(int stationId, int position) {
        this.stationId = stationId;
        this.position = position;
    }

    @Override
    public int getStationId() {
        return stationId;
    }

    @Override
    public int getPosition() {
        return position;
    }
}
