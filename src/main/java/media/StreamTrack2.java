package media;

import trackinfo.TrackInfo;

/**
 * The track a station stream is playing now.
 */
public interface StreamTrack2 extends TrackInfo {
}
