package settings;

/**
 * How the stream stations list is arranged.
 */
public interface StationSettings {
    /**
     * True puts promoted stations in their own places at the top of the list.
     */
    boolean isGroupingEnabled();
}
