package player;

/**
 * A state a station stream's player reports.
 */
public interface PlayerState {
}
