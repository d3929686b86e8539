package dialogs;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A screen that shows the dialogs its presenter asks for.
 */
public interface DialogHost {

    void showDialog(@NonNull DialogFragment dialogFragment);
}
