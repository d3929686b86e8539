/*
 * Groups five packet buffers in one object that is reused through a static pool; obtain clears
 * inUse, and only the first release afterwards runs reset and returns the set.
 */
package vigo.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

class PacketSet {
    private static final ObjectPool<PacketSet> pool = new ObjectPool<>(new ObjectPool.Factory<PacketSet>() {
        @Override
        public PacketSet newInstance() {
            return new PacketSet();
        }
    });

    private final AtomicBoolean inUse = new AtomicBoolean();
    public PacketBuffer header;
    public PacketBuffer body;
    public PacketBuffer trailer;
    public PacketBuffer checksum;
    public PacketBuffer footer;

    public PacketSet() {
        inUse.set(true);
    }

    public static PacketSet obtain() {
        PacketSet fbs = pool.acquire();

        fbs.inUse.set(false);
        return fbs;
    }

    /**
     * Has no steps, so the five buffer fields keep their values across release.
     */
    public void reset() {
    }

    public void release() {
        if (inUse.compareAndSet(false, true)) {
            reset();
            pool.release(this);
        }
    }
}
