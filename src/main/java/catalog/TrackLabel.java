/*
 * Immutable pair of a text label and an integer index, both set in the constructor and exposed
 * only through getters.
 */
package catalog;

import androidx.annotation.NonNull;

public class TrackLabel {

    @NonNull
    private final String label;
    @NonNull
    private final int index;

    public TrackLabel(@NonNull String label, int index) {
        this.label = label;
        this.index = index;
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

}
