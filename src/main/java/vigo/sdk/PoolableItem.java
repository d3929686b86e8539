/*
 * Pooled holder of five CallRequest references, drawn from a shared ObjectPool whose factory
 * builds new items. obtain clears inUse on the item it hands out, and recycle sets inUse back with
 * compareAndSet before releasing, so a second recycle of the same item does nothing.
 */
package vigo.sdk;

import com.velvinex.domain.CallRequest;
import vigo.sdk.ObjectPool;

import java.util.concurrent.atomic.AtomicBoolean;

class PoolableItem {

    private static final ObjectPool<PoolableItem> pool = new ObjectPool<>(new ObjectPool.Factory<PoolableItem>() {
        @Override
        public PoolableItem newInstance() {
            return new PoolableItem();
        }
    });

    private final AtomicBoolean inUse = new AtomicBoolean();
    public CallRequest startField;
    public CallRequest endField;
    public CallRequest sizeField;
    public CallRequest flagField;
    public CallRequest durationField;

    public PoolableItem() {
        inUse.set(true);
    }

    public static PoolableItem obtain() {
        PoolableItem item = pool.acquire();
        item.inUse.set(false);
        return item;
    }

    public void recycle() {
        if (inUse.compareAndSet(false, true)) {
            reset();
            pool.release(this);
        }
    }

    public void reset() {

    }
}
