package is;

/**
 * A span of elapsed-realtime milliseconds, start to end.
 */
public class Interval {
    final long start;
    final long end;

    public Interval(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
