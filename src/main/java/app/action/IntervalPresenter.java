/*
 * Contract between the interval dialogs and their presenter: fetch the selected episode, record a
 * duration, confirm or cancel.
 */
package app.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import episode.EpisodeItem;

public interface IntervalPresenter {

    @Nullable
    EpisodeItem getSelectedInterval();

    void setDuration(int duration);

    void selectRecord(@NonNull EpisodeItem selectedRecord);

    void cancel();

}
