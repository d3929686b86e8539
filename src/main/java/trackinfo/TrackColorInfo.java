package trackinfo;

/**
 * Whether text on the track's cover must be dark.
 */
public interface TrackColorInfo {

    boolean isDark();
}
