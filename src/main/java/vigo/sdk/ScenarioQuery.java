/*
 * A FeedbackData request with no code, whose parameters carry only a location flag and a scenario
 * type.
 */
package vigo.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScenarioQuery extends FeedbackData {
    private final boolean useLocation;

    public ScenarioQuery(boolean useLocation, String type) {
        this.useLocation = useLocation;
        this.type = type;
    }

    @Override
    @Nullable
    Integer getCode() {
        return null;
    }

    @NonNull
    @Override
    String getParams() {
        // For true and "x" this gives "&location=true&scenario=x"; a null type appears as "null".
        return "&location=" + useLocation + "&scenario=" + type;
    }
}
