package streams;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A station stream whose items are set, added and removed by its owner.
 */
public interface MutableStationStream<T> extends StationStream<T> {

    void setAll(@NonNull List<T> items);

    void add(@NonNull T item);

    void remove(@NonNull T item);
}
