package fm.solnoto.core.entity.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A tracking event: its name and an optional value.
 */
public class TrackingEvent {

    @NonNull
    private final String name;

    @Nullable
    private final String value;

    public TrackingEvent(@NonNull String name, @Nullable String value) {
        this.name = name;
        this.value = value;
    }

    public TrackingEvent(@NonNull String name) {
        this(name, null);
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public String getValue() {
        return value;
    }
}
