package fm.solnoto.core.domain.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * The ad SDK's hold on the screen that shows its ads. Ads are not rebuilt in this app, so the App
 * hands out none.
 */
public interface AdsActivityHandler {

    void setActivity(@NonNull Activity activity);
}
