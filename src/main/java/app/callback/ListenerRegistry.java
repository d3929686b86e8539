/*
 * Lets callers register and unregister IntListener callbacks for int notifications.
 */
package app.callback;

public interface ListenerRegistry {
    void addListener(IntListener listener);

    void removeListener(IntListener listener);
}
