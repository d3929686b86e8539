package chat.audio;

import androidx.annotation.NonNull;

import models.AudioMessage;

/**
 * Drives one audio message view: bind to a message, control playback, then release.
 */
public interface AudioPresenter {

    void bind(@NonNull AudioMessage audioMessage);

    void play();

    void pause();

    void release();
}
