package gs;

/**
 * A survey scenario of the QoS server's config: key is its entry under "perception", id the
 * value an intent carries, the wire name what an answer sends.
 */
public enum PerceptionType {
    PERCEPTION_1("1");

    private final String key;

    PerceptionType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getId() {
        return "p_" + key;
    }

    public String toWireName() {
        return key;
    }

    /** Null when no scenario has that id. */
    public static PerceptionType fromId(String id) {
        for (PerceptionType type : values()) {
            if (type.getId().equals(id)) return type;
        }
        return null;
    }

    public static PerceptionType fromKey(String key) {
        for (PerceptionType type : values()) {
            if (type.key.equals(key)) return type;
        }
        return null;
    }

    /** By key, id or constant name. */
    public static PerceptionType fromString(String value) {
        for (PerceptionType type : values()) {
            if (type.key.equals(value) || type.getId().equals(value) || type.name().equals(value)) return type;
        }
        return null;
    }
}
