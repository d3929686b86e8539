/*
 * Sender that never uploads: it always reports no connection, and send immediately notifies
 * listeners with 0, so an event manager treats every attempt as a failed send and keeps its stored
 * events.
 */
package app.analytics;

import app.callback.IntListener;

public class NullSender extends EventSender {


    @Override
    public void send(String data) {
        notifyListeners(0);
    }

    public void notifyListeners(int state){
        for(IntListener listener : listeners){
            listener.onValue(state);
        }
    }

    @Override
    public void addListener(IntListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(IntListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean isConnected() {
        return false;
    }
}
