/*
 * Base class for event senders: subclasses send a JSON string, report connectivity and notify the
 * registered listeners, using the context supplied through setContext.
 */
package app.analytics;

import android.content.Context;

import java.util.ArrayList;

import app.callback.IntListener;
import app.callback.ListenerRegistry;

public abstract class EventSender implements ListenerRegistry{
    protected Context context;

    final protected ArrayList<IntListener> listeners = new ArrayList<>();

    public abstract void send(String json);
    public abstract boolean isConnected();

    public void setContext(Context context) {
        this.context = context;
    }

}
