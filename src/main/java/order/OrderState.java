package order;

/**
 * A station's saved place in a station list.
 */
public interface OrderState {
    int getStationId();

    int getPosition();
}
