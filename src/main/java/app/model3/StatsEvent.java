package app.model3;

import androidx.annotation.NonNull;

/**
 * A statistics event saved by the statistics store.
 */
public class StatsEvent {

    @NonNull
    private final String name;

    public StatsEvent(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
