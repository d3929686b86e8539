/*
 * Builds pools that create a fresh instance through a Creator when the wrapped pool is empty and
 * run a Resetter on each object handed back. Poolable objects are marked not recycled on acquire
 * and recycled on release. createSynchronizedPool gives Poolable types a resetter that does
 * nothing, while the list pools hand out ArrayLists cleared on release. Each wraps a
 * Pools.SynchronizedPool, so several threads may acquire and release.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> createPool(@NonNull Pools.Pool<T> pool, @NonNull Creator<T> creator) {
        return newPool(pool, creator, FactoryPools.getNoopResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> newPool(@NonNull Pools.Pool<T> pool, @NonNull Creator<T> creator, @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, creator, resetter);
    }

    @NonNull
    private static <T> Resetter<T> getNoopResetter() {
        // Unchecked cast of the shared resetter; it fits any T because reset ignores its argument.
        return (Resetter<T>) noopResetter;
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size, @NonNull Creator<T> creator) {
        return FactoryPools.createPool(new Pools.SynchronizedPool<>(size), creator);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool() {
        // Default capacity is 20: the pool keeps at most 20 released lists and creates new ones
        // when empty.
        return FactoryPools.createListPoolOfSize(20);
    }

    static {
        // Static initializers run in textual order; the field declared further down has no
        // initializer of its own, so this assignment is not overwritten.
        noopResetter = new Resetter<Object>() {

            @Override
            public void reset(@NonNull Object object) {
            }
        };
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPoolOfSize(int n) {
        return FactoryPools.newPool(new Pools.SynchronizedPool<>(n), new Creator<List<T>>() {

            @NonNull
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {

            public void reset(@NonNull List<T> list) {
                list.clear();
            }
        });
    }
    private static Resetter<Object> noopResetter;

    public static interface Creator<T> {
        public T create();
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Creator<T> creator;
        private final Resetter<T> resetter;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Creator<T> creator, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.creator = creator;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            Object pooled;
            Object instance = pooled = this.pool.acquire();
            if (pooled == null) {
                instance = this.creator.create();
                // Level 2 is Log.VERBOSE, so the message is built only when verbose logging is
                // enabled for this tag.
                if (Log.isLoggable("FactoryPools", 2)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Created new ");
                    stringBuilder.append(instance.getClass());
                    Log.v("FactoryPools", stringBuilder.toString());
                }
            }
            // Objects handed out are marked as no longer recycled.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setRecycled(false);
            }
            return (T) instance;
        }

        @Override
        public boolean release(@NonNull T t) {
            // The object is marked recycled and reset before going back; when the wrapped pool is
            // full, release returns false and the object is left for garbage collection.
            if (t instanceof Poolable) {
                ((Poolable) t).getPoolState().setRecycled(true);
            }
            this.resetter.reset(t);
            return this.pool.release(t);
        }
    }

    public static interface Resetter<T> {
        public void reset(@NonNull T object);
    }

    public static interface Poolable {
        @NonNull
        public PoolState getPoolState();
    }
}
