/*
 * Lets a presenter open another dialog and dismiss the dialog that hosts it.
 */
package app.action;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public interface DialogHost {

    void showDialog(@NonNull DialogFragment dialogFragment);

    void dismissDialog();

}
