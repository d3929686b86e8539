/*
 * Fans out each received broadcast to a set of listeners, and registers itself with the context
 * only while listeners are attached. The first addListener registers the receiver, and the
 * removeListener that empties the list unregisters it. The atomic flag keeps register and
 * unregister calls paired.
 */
package fm.solnoto.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventBroadcastReceiver extends BroadcastReceiver {

    /**
     * Интерфейс, позволяющий слушать события, полученные через Broadcast Receiver
     * Слушателей можно добавлять в неограниченном количестве
     */
    public interface Listener {

        void onEvent();

    }

    @NonNull
    private final Context context;
    @NonNull
    private final IntentFilter intentFilter;
    @NonNull
    private final AtomicBoolean registered;
    @NonNull
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBroadcastReceiver(@NonNull Context context, @NonNull IntentFilter filter) {
        this.context = context;
        this.intentFilter = filter;
        registered = new AtomicBoolean(false);
    }

    public void addListener(@NonNull Listener listener) {
        // addIfAbsent ignores duplicates, so a listener added twice is called once per event and
        // needs only one removal.
        listeners.addIfAbsent(listener);
        if (!listeners.isEmpty() && registered.compareAndSet(false, true)) {
            context.registerReceiver(this, intentFilter);
        }
    }

    public void removeListener(@NonNull Listener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && registered.compareAndSet(true, false)) {
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Iterates over a snapshot of the copy-on-write list, so a listener may add or remove
        // listeners inside onEvent without a ConcurrentModificationException.
        for (Listener listener : listeners) {
            listener.onEvent();
        }
    }
}
