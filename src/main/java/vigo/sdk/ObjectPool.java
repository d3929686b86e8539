/*
 * Reuses objects: acquire takes one from the store or builds a new one with the factory, and
 * release hands it back for later acquire calls.
 */
package vigo.sdk;

public class ObjectPool<T> {

    public interface Factory<T> {
        T newInstance();
    }

    private final Factory<T> factory;
    private final ObjectPool2<T> store;

    public ObjectPool(Factory<T> factory) {
        this.factory = factory;
        this.store = new ObjectPool2<>();
    }

    public T acquire() {
        T t = store.poll();
        if (t == null) {
            t = factory.newInstance();
        }
        return t;
    }

    public void release(T t) {
        store.offer(t);
    }

}
