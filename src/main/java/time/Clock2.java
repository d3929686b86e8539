package time;

/**
 * The current time, in milliseconds.
 */
public interface Clock2 {

    long now();
}
