package episode;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import model.LifecycleModel;

/**
 * What the interval dialogs show of the station to record: its texts, the time chosen last, and
 * what follows the chosen time (the size it takes, whether it fits). Open while a dialog shows it.
 */
public interface EpisodeItem extends LifecycleModel {

    String getTitle();

    String getSubtitle();

    /** The label of the record button. */
    String getCom();

    /** The time (minutes) recorded last for this station, 0 if none. */
    int getDefaultTime();

    /** Whether the chosen time fits in the free space. */
    ObservableField<String> getComTitle();

    ObservableBoolean isVisibleCom();

    /** The size the chosen time takes. */
    ObservableField<String> getDurationCom();

    ObservableBoolean isEnabledCom();

    /** The station's image; the download item carries none. */
    @Nullable
    Uri getImageUri();

    /** The station's download state, as its card in the grid has it: 0 before any recording, 2 when one can go on. */
    int getState();
}
