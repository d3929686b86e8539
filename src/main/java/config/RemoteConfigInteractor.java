package config;

/**
 * Remote settings the player layer reads.
 */
public interface RemoteConfigInteractor {

    /**
     * True when the no-subscription alert must not be shown.
     */
    boolean isToastDisabled();

    /**
     * True when the notification hides its previous/next/favourite controls.
     */
    boolean shouldHideControls();

    /**
     * Seconds between two polls of the stations' current tracks.
     */
    long getTrackUpdateInterval();
}
