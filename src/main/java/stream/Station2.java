package stream;

/**
 * A station with stream URLs in several qualities.
 */
public interface Station2 {
}
