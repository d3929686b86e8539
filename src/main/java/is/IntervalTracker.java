package is;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Collects time spans; total is the time they cover, overlaps counted once: [0, 100] and
 * [50, 150] give 150.
 */
public class IntervalTracker {
    private final List<Interval> intervals = new ArrayList<>();

    public synchronized void add(Interval interval) {
        intervals.add(interval);
    }

    public synchronized int total() {
        List<Interval> sorted = new ArrayList<>(intervals);
        sorted.sort(Comparator.comparingLong(i -> i.start));
        long total = 0;
        long coveredTo = Long.MIN_VALUE;
        for (Interval interval : sorted) {
            long from = Math.max(interval.start, coveredTo);
            if (interval.end > from) {
                total += interval.end - from;
                coveredTo = interval.end;
            }
        }
        return (int) total;
    }

    public synchronized void reset() {
        intervals.clear();
    }
}
