/*
 * Playback contract for one audio message: bind a clip, play or pause it, and release it when its
 * view goes away.
 */
package chat.audio;

import androidx.annotation.NonNull;

import app.station.media.Clip;

public interface AudioPresenter {

    void bind(@NonNull Clip audioMessage);

    void play();

    void pause();

    void release();
}
