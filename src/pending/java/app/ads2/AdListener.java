package app.ads2;

import androidx.annotation.NonNull;

import ads.AdError;

/**
 * Callbacks for an ad's show lifecycle; only a show failure carries an error.
 */
public interface AdListener {

    /**
     * Called when the ad failed to show.
     *
     * @param adError error
     */
    void onAdShowFailed(@NonNull AdError adError);

    /**
     * Called when ad clicked.
     */
    void onAdClicked();

    /**
     * Called when ad expired.
     */
    void onAdExpired();

    /**
     * Called when ad is shown.
     */
    void onAdShown();
}
