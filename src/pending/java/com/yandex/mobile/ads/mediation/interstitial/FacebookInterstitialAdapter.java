/*
 * Adapts a Facebook InterstitialAd to the mediated interstitial interface. It validates the
 * placement, waits for adLoader, and builds the ad and its load config only inside the success
 * callback. No size is needed, so an empty placementId is the only parameter check. The
 * invalidated flag, reset by each loadInterstitial and set by onInvalidate, stops a late success
 * from creating an ad. isLoaded and showInterstitial both read the interstitialAd field, so both
 * treat the ad as unavailable until the callback has run.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import stub.AdCallStub;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.InterstitialAd;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoadListener;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoader;
import com.yandex.mobile.ads.mediation.base.fbb;
import com.yandex.mobile.ads.mediation.base.fbc;
import com.yandex.mobile.ads.mediation.base.fbd;
import com.yandex.mobile.ads.mediation.base.fbe;

import java.util.Map;

public class FacebookInterstitialAdapter
        extends MediatedInterstitialAdapter
        implements MediatedBidderTokenLoader {

    @NonNull
    private final com.yandex.mobile.ads.mediation.base.fba errorFactory = new com.yandex.mobile.ads.mediation.base.fba();
    @NonNull
    private final fbb adapterInfoProvider = new fbb();
    @NonNull
    private final fbc bidderTokenLoader = new fbc();
    @NonNull
    private final fbd adLoader = fbd.a();

    @Nullable
    private InterstitialAd interstitialAd;

    private boolean invalidated;

    FacebookInterstitialAdapter() {}

    @Override
    public void loadInterstitial(
            @NonNull final Context context,
            @NonNull final MediatedInterstitialAdapterListener listener,
            @NonNull final Map<String, Object> localExtras,
            @NonNull final Map<String, String> serverExtras) {
        // Reset so that an onInvalidate from a previous request does not block this one.
        invalidated = false;
        try {
            fbe requestParams = new fbe(localExtras, serverExtras);
            final String placementId = requestParams.f();

            // A null or empty placementId reports invalid parameters without calling adLoader.
            if (!TextUtils.isEmpty(placementId)) {
                adLoader.a(context, new fbd.fbb() {
                    @Override
                    public void a() {
                        // The field stays null until this callback runs. isLoaded and
                        // showInterstitial treat null as not ready. A success after invalidate
                        // builds nothing.
                        if (invalidated) {
                            return;
                        }
                        interstitialAd = new InterstitialAd(context, placementId);

                        // fba is not imported from the base package, so it resolves to this
                        // package's class. Here it receives only the adapter listener.
                        fba interstitialListener = new fba(listener);

                        InterstitialAd.InterstitialAdLoadConfigBuilder configBuilder = interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialListener);

                        String bid = requestParams.c();

                        // A null or empty bid gives a plain load config. Only a non-empty bid is
                        // attached.
                        if (!TextUtils.isEmpty(bid)) {
                            configBuilder = configBuilder.withBid(bid);
                        }

                        // The config is built, but loading is handed to AdCallStub.
                        configBuilder.build();
                        AdCallStub.load();
                    }

                    @Override
                    public void a(@NonNull AdRequestError error) {
                        // The error from adLoader is passed on unchanged.
                        listener.onInterstitialFailedToLoad(error);
                    }
                });
            } else {
                listener.onInterstitialFailedToLoad(
                        errorFactory.b("Invalid ad request parameters"));
            }
        } catch (Exception e) {
            // Exceptions thrown while reading the extras or starting adLoader are reported with
            // their message, which may be null.
            listener.onInterstitialFailedToLoad(errorFactory.a(e.getMessage()));
        }
    }

    @Override
    void onInvalidate() {
        // Set first, so an adLoader callback that is still pending skips creation even when no ad
        // exists yet.
        invalidated = true;
        if (interstitialAd != null) {
            // The ad is destroyed but the field stays assigned, so later isLoaded and
            // showInterstitial calls still reach this object.
            interstitialAd.destroy();
        }
    }

    @Override
    public void showInterstitial() {
        // All three conditions must hold. Otherwise the call returns silently and the listener is
        // not told.
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            AdCallStub.show();
        }
    }

    @NonNull
    @Override
    protected MediatedAdapterInfo getAdapterInfo() {
        return adapterInfoProvider.a();
    }

    @Override
    public boolean isLoaded() {
        // Gives false until the success callback has created the ad, and after that follows the
        // SDK's isAdLoaded.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public boolean shouldTrackImpressionAutomatically() {
        // Returning false opts this adapter out of automatic impression tracking.
        return false;
    }

    @Override
    public void loadBidderToken(@NonNull Context context,
                                @NonNull Map<String, String> serverExtras,
                                @NonNull MediatedBidderTokenLoadListener listener) {
        // serverExtras is ignored. Only the context and listener reach bidderTokenLoader.
        bidderTokenLoader.a(context, listener);
    }
}
