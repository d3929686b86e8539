/*
 * Produces ad query signals through the Google Mobile Ads QueryInfo API for a given ad unit and ad
 * type. Generate builds an AdRequest from the injected factory, wraps the callback and listener in
 * a CallbackAdapter inside an AdQueryCallback tagged with the unit id, and starts generation with
 * that callback. GenerateDefault first looks up the unit id for the type through the base class
 * and then takes the same path.
 */
package ads.query;

import android.content.Context;

import adtype.AdType;

import signals.AdQueryBase;
import signals.AdQueryListener;
import signals.AdQueryProvider;
import signals.CallbackAdapter;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import requests.AdRequestFactory;

public class AdQueryGenerator extends AdQueryBase implements AdQueryProvider {

    private AdRequestFactory requestFactory;

    public AdQueryGenerator(AdRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    @Override
    public void generate(Context context, String adUnitId, AdType adType, com.unity3d.scar.adapter.common.a_2 callback, AdQueryListener listener) {
        AdRequest adRequest = requestFactory.createRequest();

        AdQueryCallback queryCallback =
                new AdQueryCallback(adUnitId, new CallbackAdapter<>(callback, listener));

        // The ad type is mapped to an AdFormat here, and unmapped types are passed as UNKNOWN.
        QueryInfo.generate(context, toAdFormat(adType), adRequest, queryCallback);
    }

    @Override
    public void generateDefault(Context context, AdType adType, com.unity3d.scar.adapter.common.a_2 callback, AdQueryListener listener) {
        // The lookup is inherited from AdQueryBase; this method adds nothing beyond choosing the
        // unit id.
        String adUnitId = getAdUnitId(adType);

        generate(context, adUnitId, adType, callback, listener);
    }

    public AdFormat toAdFormat(AdType type) {
        // Three types map one to one, and any other value falls to UNKNOWN instead of failing. A
        // null type throws NullPointerException, as switching on a null enum does.
        switch (type) {
            case BANNER:
                return AdFormat.BANNER;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
            default:
                return AdFormat.UNKNOWN;
        }
    }
}
