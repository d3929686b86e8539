/*
 * Adapts a Store to MessageSink: push records the message as pending in the store, and flush later
 * saves whatever pending message the store returns, passing true to save.
 */
package app.sink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs.Store;

public class SinkAdapter implements MessageSink {

    @NonNull
    private Store source;

    public SinkAdapter(@NonNull Store source) {
        this.source = source;
    }

    @Override
    public void push(@Nullable String message) {
        source.setPendingMessage(message);
    }

    @Override
    public void flush() {
        String message = source.getPendingMessage();
        if (message != null) {
            source.save(message, true);
        }
    }
}
