package app.model3;

import androidx.annotation.NonNull;

/**
 * A playback event saved by the statistics store.
 */
public class AnalyticsEvent2 {

    @NonNull
    private final String name;

    public AnalyticsEvent2(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
