/*
 * Wraps a list of StreamInfo; the given list is stored and returned as is, not copied.
 */
package app.model2;

import androidx.annotation.NonNull;

import java.util.List;

public class StreamInfoList {

    @NonNull
    private final List<StreamInfo> items;

    public StreamInfoList(@NonNull List<StreamInfo> items) {
        this.items = items;
    }

    public List<StreamInfo> getItems() {
        return items;
    }
}
