/*
 * ContentInfo whose name is a query-string fragment built from a location flag, the scenario (kept
 * in the inherited label field) and a type. Priority is always null. For example, (true, "a", "b")
 * gives "&location=true&scenario=a&type=b".
 */
package vigo.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScenarioLocationParams extends ContentInfo {
    private final boolean location;
    private final String type;

    public ScenarioLocationParams(boolean location, String scenario, String type) {
        this.location = location;
        // Stored in the label field inherited from ContentInfo, which getName reads.
        this.label = scenario;
        this.type = type;
    }

    @Nullable
    @Override
    Integer getPriority() {
        return null;
    }

    @NonNull
    @Override
    String getName() {
        return "&location=" + location + "&scenario=" + label + "&type=" + type;
    }

}
