/*
 * Pools sessions that collect per-target test counters and result event builders. obtain takes one
 * from the pool, and release recycles every stored counter, empties both maps and returns the
 * session to the pool.
 */
package vigo.sdk;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TestSession {
    private static final ObjectPool<TestSession> POOL =
            new ObjectPool<>(new ObjectPool.Factory<TestSession>() {
                @Override
                public TestSession newInstance() {
                    return new TestSession();
                }
            });

    private final AtomicBoolean inUse = new AtomicBoolean();


    /**
     * Counters keyed by a byte and a string; they are recycled when the session is released.
     */
    public final Map<Pair<Byte, String>, TestCounters> pairResults = new HashMap<>();
    public final Map<MessageKey, RecyclableCounter> targetResults = new HashMap<>();

    public EventBuilder playbackResult;
    public EventBuilder hostResult;
    public EventBuilder referenceResult;
    public EventBuilder dnsResult;
    public EventBuilder referenceDnsResult;

    /**
     * A new instance counts as in use, so calling release on one not taken through obtain does
     * nothing.
     */
    public TestSession() {
        // Start in in-use state to prevent premature release
        inUse.set(true);
    }

    public static TestSession obtain() {
        TestSession session = POOL.acquire();
        session.inUse.set(false);
        return session;
    }

    public void clearResults() {
        // Clear pair results
        for (TestCounters counters : pairResults.values()) {
            counters.recycle();
        }
        pairResults.clear();

        // Clear message key results
        for (RecyclableCounter counter : targetResults.values()) {
            counter.recycle();
        }
        targetResults.clear();
    }

    public void release() {
        // obtain clears the flag, so each obtain allows one effective release, and repeated calls
        // do nothing.
        if (inUse.compareAndSet(false, true)) {
            clearResults();
            POOL.release(this);
        }
    }
}
