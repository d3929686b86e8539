/*
 * Callbacks the presenter uses to update an audio message's display: timestamp, progress,
 * duration, buttons, icon and errors.
 */
package chat.audio;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public interface AudioView {

    void setTimestamp(@NonNull String timestamp);

    void updateProgress(int currentPosition, int totalDuration);

    void showDuration(int duration);

    void showPlayButton();

    void showPauseButton();

    void showIdleIcon();

    void showError(@StringRes int message);

    void showPlayingIcon();
}
