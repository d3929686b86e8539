/*
 * Holds an immutable sample index, a start time in microseconds and a duration that is zero under
 * the two-argument constructor; only the duration can be read.
 */
package vigo.sdk;

public class TimedSample {
    private final int index;
    private final long timeUs;
    private final long durationUs;

    TimedSample(int index, long timeUs) {
        this.index = index;
        this.timeUs = timeUs;
        this.durationUs = 0;
    }

    public long getDurationUs() {
        return durationUs;
    }

    TimedSample(int index, long timeUs, long durationUs) {
        this.index = index;
        this.timeUs = timeUs;
        this.durationUs = durationUs;
    }
}
