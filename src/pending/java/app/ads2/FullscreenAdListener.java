package app.ads2;

/**
 * Adds readiness and close events, which only fullscreen ads report.
 */
public interface FullscreenAdListener extends AdListener {

    void onAdReady();

    /**
     * Called when ad is closed.
     */
    void onAdClosed();

}
