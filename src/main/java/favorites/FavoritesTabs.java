/*
 * View callbacks the favorites presenter drives: switch between two tabs, enter tablet mode, and
 * show a dialog.
 */
package favorites;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public interface FavoritesTabs {

    void showFirstTab();

    void showSecondTab();

    void onTabletMode();

    void showDialog(@NonNull DialogFragment dialog);

}
