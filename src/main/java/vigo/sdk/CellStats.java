/*
 * Holds one cell's radio identifiers and a timestamp in pooled, reusable instances. obtain takes
 * one from a shared ObjectPool and marks it in use, and recycle zeroes every field and returns it
 * to the pool.
 */
package vigo.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public class CellStats {
    /**
     * Factory the pool is built with; each call yields a new CellStats with all fields at zero.
     */
    private static final ObjectPool<CellStats> pool = new ObjectPool<>(new ObjectPool.Factory<CellStats>() {
        @Override
        public CellStats newInstance() {
            return new CellStats();
        }
    });

    // Значение равное true означает что экземпляр не используется.
    private final AtomicBoolean recycled = new AtomicBoolean();

    public int lac;
    public int arfcn;
    public int psc;
    public int bandwidth;
    public int mcc;
    public int mnc;
    public int bsic;
    public long timestamp;

    public CellStats() {
    }

    public static CellStats obtain() {
        final CellStats obj = pool.acquire();
        obj.recycled.set(false);
        return obj;
    }

    public void reset() {
        mcc = 0;
        mnc = 0;
        timestamp = 0;
        lac = 0;
        arfcn= 0;
        psc = 0;
        bandwidth = 0;
        bsic = 0;
    }

    public void recycle() {
        // The compare-and-set lets only the first recycle after obtain reach the pool; a second
        // call finds the flag already true and does nothing.
        if (recycled.compareAndSet(false, true)) {
            reset();
            pool.release(this);
        }
    }
}
