package stations;

import androidx.annotation.NonNull;

/**
 * A downloaded station as the local stations list shows it.
 */
public class Station {

    private final int id;

    @NonNull
    private final String name;

    public Station(int id, @NonNull String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
