/*
 * Pooled container that gathers per-cell statistics, five call-request slots and request handlers
 * keyed by TaggedBytes. obtain takes an instance from the shared pool and marks it in use. recycle
 * recycles every CellStats and Request held in the two maps, empties both maps and hands the
 * buffer back to the pool.
 */
package vigo.sdk;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventBuffer {
    private static final ObjectPool<EventBuffer> pool = new ObjectPool<>(new ObjectPool.Factory<EventBuffer>() {
        @Override
        public EventBuffer newInstance() {
            return new EventBuffer();
        }
    });

    // Значение равное true означает что экземпляр не используется.
    private final AtomicBoolean recycled = new AtomicBoolean();

    // Map[cellKey] -> CellStats
    public final Map<Pair<Byte, String>, CellStats> statsByKey = new HashMap<>();
    public com.velvinex.domain.CallRequest locations;
    public com.velvinex.domain.CallRequest sessions;
    public com.velvinex.domain.CallRequest events;
    public com.velvinex.domain.CallRequest metrics;
    public com.velvinex.domain.CallRequest timeline;

    public final Map<TaggedBytes, com.velvinex.domain.Request> handlersByKey = new HashMap<>();

    public EventBuffer() {
        // Starts marked unused, so recycle on an instance that was never obtained does nothing.
        recycled.set(true);
    }

    public static EventBuffer obtain() {
        final EventBuffer obj = pool.acquire();
        obj.recycled.set(false);
        return obj;
    }

    public void clearAll() {
        for (CellStats obj : statsByKey.values()) {
            obj.recycle();
        }
        statsByKey.clear();

        for (com.velvinex.domain.Request obj : handlersByKey.values()) {
            obj.recycle();
        }
        handlersByKey.clear();
    }

    public void recycle() {
        // Only the first recycle after obtain passes this check, so the held objects are not
        // recycled twice through this buffer.
        if (recycled.compareAndSet(false, true)) {
            clearAll();
            pool.release(this);
        }
    }
}
