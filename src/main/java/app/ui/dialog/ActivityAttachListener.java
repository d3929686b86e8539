/*
 * Callback that receives the AppCompatActivity something has been attached to.
 */
package app.ui.dialog;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public interface ActivityAttachListener {
    void onActivityAttached(@NonNull AppCompatActivity activity);
}
