/*
 * Hands out two-counter objects from a shared ObjectPool: obtain takes one, and recycle zeroes it
 * and hands it back.
 */
package vigo.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public class RecyclableCounter
{
    private static final ObjectPool<RecyclableCounter> pool = new ObjectPool<>(new ObjectPool.Factory<RecyclableCounter>() {
        @Override
        public RecyclableCounter newInstance() {
            return new RecyclableCounter();
        }
    });

    public static RecyclableCounter obtain() {
        RecyclableCounter v = pool.acquire();
        // Clears the flag so that the next recycle call returns this instance to the pool.
        v.recycled.set(false);
        return v;
    }

    public int counterOne;
    public int counterTwo;

    private final AtomicBoolean recycled = new AtomicBoolean();

    public void reset() {
        counterOne = 0;
        counterTwo = 0;
    }

    public void recycle() {
        // Only the first recycle after obtain resets and releases the object, and a repeated call
        // does nothing.
        if (!recycled.getAndSet(true)) {
            reset();
            pool.release(this);
        }
    }
}
