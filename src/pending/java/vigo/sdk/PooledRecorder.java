/*
 * Keeps reusable recorders in one shared pool: acquire takes a pooled or new recorder and marks it
 * in use, and release recycles its counters, clears the map and returns it to the pool once.
 */
package vigo.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PooledRecorder {

    /**
     * One pool shared by all callers; it creates a fresh recorder when none is stored.
     */
    private static final ObjectPool<PooledRecorder> POOL =
            new ObjectPool<>(new ObjectPool.Factory<PooledRecorder>() {
                @Override
                public PooledRecorder newInstance() {
                    return new PooledRecorder();
                }
            });

    /**
     * True while the recorder is out of use; it stops the same instance from being returned to the
     * pool twice.
     */
    private final AtomicBoolean released = new AtomicBoolean();

    public final Map<MessageKey, RecyclableCounter> entries;

    public EventBuilder first;
    public EventBuilder second;
    public EventBuilder third;
    public EventBuilder fourth;
    public EventBuilder fifth;

    /**
     * Starts as released, so release() on an instance built with new and never acquired does
     * nothing.
     */
    public PooledRecorder() {
        entries = new HashMap<>();
        released.set(true);
    }

    public static PooledRecorder acquire() {
        PooledRecorder recorder = POOL.acquire();
        recorder.released.set(false);
        return recorder;
    }

    /**
     * Recycles every counter before the map is cleared, so each counter is handed back while it is
     * still reachable.
     */
    public void clearEntries() {
        for (RecyclableCounter c : entries.values()) {
            c.recycle();
        }
        entries.clear();
    }

    public void release() {
        // Only the first release after acquire wins the compare-and-set, and later calls return
        // early.
        if (!released.compareAndSet(false, true)) {
            return;
        }
        clearEntries();
        POOL.release(this);
    }
}
