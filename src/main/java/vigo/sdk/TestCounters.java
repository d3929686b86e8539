/*
 * Holds resettable measurement counters whose instances are pooled. recycle zeroes every counter
 * and hands the object back to the shared pool.
 */
package vigo.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public class TestCounters {
    private static final ObjectPool<TestCounters> POOL =
            new ObjectPool<>(new ObjectPool.Factory<TestCounters>() {
                @Override
                public TestCounters newInstance() {
                    return new TestCounters();
                }
            });

    private final AtomicBoolean recycled = new AtomicBoolean();

    // Counters - public fields for direct access
    public long totalTimeMs;
    public int minRtt;
    public int maxRtt;

    public int successCount;
    public int failureCount;
    public int lossCount;
    public int sentCount;
    public int receivedCount;


    public void reset() {
        successCount = 0;
        failureCount = 0;
        totalTimeMs = 0;
        minRtt = 0;
        maxRtt = 0;
        lossCount = 0;
        sentCount = 0;
        receivedCount = 0;
    }

    public void recycle() {
        // The compare-and-set lets only the first recycle call on an instance reset and release
        // it, so repeated or concurrent calls never put it into the pool twice.
        if (recycled.compareAndSet(false, true)) {
            reset();
            POOL.release(this);
        }
    }
}
