/*
 * Track data that TrackDaoImpl stores: id, MP3 URL, start positions and fade values, added to
 * ChatOperatorInfo.
 */
package app.track;

import androidx.annotation.NonNull;

import app.chat2.ChatOperatorInfo;

public interface Track2 extends ChatOperatorInfo {

    int getTrackId();

    @NonNull
    String getMp3Url();

    float getNextTrackStartPosition();

    float getStartPosition();

    float getFadeOut();

    float getFadeIn();

}
