/*
 * Abstract y_2 subclass that forwards network, question, format, waterfall ad unit and request
 * parameters unchanged to the y_2 constructor and adds nothing else.
 */
package app.ads2;

import androidx.annotation.NonNull;

import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam_dynamic.y_2;
import io.bidmachine.protobuf.Waterfall;

public abstract class InterstitialAdapter extends y_2 {
    public InterstitialAdapter(@NonNull AdNetwork network, @NonNull Question question, @NonNull AdsFormat adsFormat, @NonNull Waterfall.Configuration.AdUnit adUnit, @NonNull AdRequestParams adRequestParams) {
        super(network, question, adsFormat, adUnit, adRequestParams);
    }
}
