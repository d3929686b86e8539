package app.model3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event: its name, where it came from, and its parameters.
 */
public class AnalyticsEvent {

    @NonNull
    private final String name;
    @Nullable
    private final String source;
    @NonNull
    private final Map<String, String> params = new LinkedHashMap<>();

    public AnalyticsEvent(@NonNull String name) {
        this(name, null);
    }

    public AnalyticsEvent(@NonNull String name, @Nullable String source) {
        this.name = name;
        this.source = source;
    }

    @NonNull
    public AnalyticsEvent putParam(@NonNull String key, @NonNull String value) {
        params.put(key, value);
        return this;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    @NonNull
    public Map<String, String> getParams() {
        return params;
    }
}
