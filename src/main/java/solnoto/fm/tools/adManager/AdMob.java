package solnoto.fm.tools.adManager;

/**
 * The "google" entry of the ad priority lists. The AdMob SDK is not in the app, so each of its
 * placements hands on to the next network of the list, as Advertising does.
 */
public class AdMob extends Advertising {

    public AdMob() {
        setPlatformName(Advertising.AdMob);
    }
}
