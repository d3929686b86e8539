package notification;

import androidx.annotation.ColorInt;

/**
 * A short alert notification in the station's colour, removed again after a given time.
 */
public interface Notifier {

    /**
     * Shows the alert for duration milliseconds.
     */
    void show(@ColorInt int color, int duration);

    void cancel();
}
