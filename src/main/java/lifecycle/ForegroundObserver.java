/*
 * Contract for watching the app's foreground state and subscribing to changes in it.
 */
package lifecycle;

import androidx.annotation.NonNull;

public interface ForegroundObserver {
    interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    void addListener(@NonNull ForegroundListener listener);

    boolean isForeground();

    void removeListener(@NonNull ForegroundListener listener);
}
