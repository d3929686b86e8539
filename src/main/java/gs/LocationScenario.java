package gs;

/**
 * A location-prompt scenario of the QoS server's config: key is its entry ("l_" and the number),
 * also its id; the wire name is the number.
 */
public enum LocationScenario {
    LOCATION_1("l_1");

    private final String key;

    LocationScenario(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getId() {
        return key;
    }

    public String toWireName() {
        return key.substring(2);
    }

    /** Null when no scenario has that id. */
    public static LocationScenario fromId(String id) {
        for (LocationScenario scenario : values()) {
            if (scenario.key.equals(id)) return scenario;
        }
        return null;
    }
}
