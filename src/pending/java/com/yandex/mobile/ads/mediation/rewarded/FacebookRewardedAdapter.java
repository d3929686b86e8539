/*
 * Loads and shows a Facebook rewarded video ad for mediation. loadRewardedAd clears the
 * invalidated flag, checks the placement id and waits for the shared FacebookAdLoader. On success
 * it creates the RewardedVideoAd with a listener that reports through the error reporter and
 * mediated listener. onInvalidate sets the flag and destroys the ad, so a late initialization
 * callback builds nothing and showRewardedAd and isLoaded see no ad. Invalid parameters and
 * exceptions go through FacebookRewardedErrorReporter, while an initialization failure reaches the
 * listener directly.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import stub.AdCallStub;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.RewardedVideoAd;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.FacebookAdLoader;
import com.yandex.mobile.ads.mediation.base.FacebookAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.FacebookBidderTokenLoader;
import com.yandex.mobile.ads.mediation.base.FacebookRequestParams;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoadListener;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoader;

import java.util.Map;

public class FacebookRewardedAdapter extends MediatedRewardedAdapter implements MediatedBidderTokenLoader {

    @NonNull
    private final FacebookRewardedErrorReporter errorReporter;
    @NonNull
    private final FacebookAdapterInfoProvider infoProvider;
    @NonNull
    private final FacebookBidderTokenLoader tokenLoader;
    @NonNull
    private final FacebookAdLoader initializer;
    /**
     * Null before initialization succeeds and again after onInvalidate.
     */
    @Nullable
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Written by loadRewardedAd and onInvalidate and read in the initialization callback, which
     * may run after either.
     */
    private boolean invalidated;

    FacebookRewardedAdapter() {
        errorReporter = new FacebookRewardedErrorReporter();
        infoProvider = new FacebookAdapterInfoProvider();
        tokenLoader = new FacebookBidderTokenLoader();
        initializer = FacebookAdLoader.getInstance();
    }

    @Override
    void loadRewardedAd(@NonNull Context context,
                        @NonNull MediatedRewardedAdapterListener mediatedListener,
                        @NonNull Map<String, Object> localExtras,
                        @NonNull Map<String, String> serverExtras) {
        // Reset first so that an adapter invalidated earlier can load again.
        invalidated = false;
        try {
            FacebookRequestParams requestParams = new FacebookRequestParams(localExtras, serverExtras);
            String placementId = requestParams.getPlacementId();

            if (!TextUtils.isEmpty(placementId)) {
                initializer.initialize(context, new FacebookAdLoader.FacebookAdLoaderCallback() {
                    @Override
                    public void onInitialized() {
                        // The ad is created only after initialization succeeds. The field always
                        // holds the ad from the most recent load; a success after invalidate
                        // builds nothing.
                        if (invalidated) {
                            return;
                        }
                        rewardedVideoAd = new RewardedVideoAd(context, placementId);
                        // The listener gets no reference to the ad; it reports only through the
                        // error reporter and mediated listener.
                        FacebookRewardedAdListener rewardedAdListener = new FacebookRewardedAdListener(errorReporter, mediatedListener);
                        RewardedVideoAd.RewardedVideoAdLoadConfigBuilder adBuilder = rewardedVideoAd.buildLoadAdConfig()
                                .withAdListener(rewardedAdListener);

                        // Omitted from the builder when null or empty.
                        String bid = requestParams.getBid();
                        if (!TextUtils.isEmpty(bid)) {
                            adBuilder = adBuilder.withBid(bid);
                        }

                        // The built config is not handed to the ad; the load goes through the stub.
                        adBuilder.build();
                        AdCallStub.loadAd();
                    }

                    @Override
                    public void onInitializationFailed(@NonNull AdRequestError error) {
                        // Unlike the other failures, this one skips the error reporter and keeps
                        // the loader's error as is.
                        mediatedListener.onRewardedAdFailedToLoad(error);
                    }
                });
            } else {
                // Null and "" placement ids both end here.
                errorReporter.reportError("Invalid ad request parameters", mediatedListener);
            }
        } catch (Exception exception) {
            // The exception message, possibly null, is the only detail passed on.
            errorReporter.reportError(exception.getMessage(), mediatedListener);
        }
    }

    @Override
    void onInvalidate() {
        // Set before the ad is destroyed, so a callback still pending for the current load returns
        // early.
        invalidated = true;
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            // Clearing the field makes isLoaded false and showRewardedAd do nothing.
            rewardedVideoAd = null;
        }
    }

    @Override
    void showRewardedAd() {
        // Besides being loaded, the ad must not be reported invalidated by the SDK; isLoaded skips
        // this second check, so it can be true while showing does nothing.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()) {
            // Showing goes through the stub instead of the ad object.
            AdCallStub.showAd();
        }
    }

    @Override
    @NonNull
    protected MediatedAdapterInfo getAdapterInfo() {
        return infoProvider.getAdapterInfo();
    }

    @Override
    boolean isLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public boolean shouldTrackImpressionAutomatically() {
        // Returning false opts this adapter out of automatic impression tracking by the mediation
        // layer.
        return false;
    }

    @Override
    public void loadBidderToken(@NonNull Context context,
                                @NonNull Map<String, String> serverExtras,
                                @NonNull MediatedBidderTokenLoadListener listener) {
        tokenLoader.loadBidderToken(context, listener);
    }

}
