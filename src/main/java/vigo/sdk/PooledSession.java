/*
 * Gives out reusable session objects from a static pool. Each session holds five sink request
 * fields and a map of active requests. obtain marks a session as taken, and release cancels its
 * requests and hands it back to the pool.
 */
package vigo.sdk;

import com.velvinex.domain.CallRequest;
import vigo.sdk.ObjectPool;
import com.velvinex.domain.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PooledSession {
    private final static ObjectPool<PooledSession> pool = new ObjectPool<>(new ObjectPool.Factory<PooledSession>() {
        @Override
        public PooledSession newInstance() {
            return new PooledSession();
        }
    });

    public CallRequest firstSink;
    public CallRequest secondSink;
    public CallRequest thirdSink;
    public CallRequest fourthSink;

    public CallRequest fifthSink;

    /**
     * False while the session is handed out. Its compare-and-set in release makes a second release
     * do nothing.
     */
    private final AtomicBoolean available = new AtomicBoolean();

    public final Map<TaggedBytes, Request> activeHandlers = new HashMap<>();

    public PooledSession() {
        available.set(true);
    }

    /**
     * Marks the acquired session as taken so that the next release goes through.
     */
    public static PooledSession obtain() {
        final PooledSession session = pool.acquire();
        session.available.set(false);
        return session;
    }

    /**
     * Cancels every tracked request and then empties the map, so a pooled session carries no old
     * handlers.
     */
    public void closeAll() {
        for (Request r : activeHandlers.values()) {
            r.cancel();
        }
        activeHandlers.clear();
    }

    public void release() {
        // Only the first release after obtain passes this check. A repeat release, or a release of
        // a session that was never obtained, neither cancels anything nor returns the session to
        // the pool again.
        if (available.compareAndSet(false, true)) {
            closeAll();
            pool.release(this);
        }
    }
}
