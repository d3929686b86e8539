package app.stream;

import app.chat2.ChatOperatorInfo;

/**
 * The track a stream station is playing now.
 */
public interface StreamTrack2 extends ChatOperatorInfo {
}
