/*
 * Loads a native ad from the Facebook SDK for mediation. loadAd reads the placement id and an
 * optional bid from the request extras, then asks the shared FacebookAdLoader to initialize. Only
 * once initialization succeeds does it create the NativeAd, its data wrapper and its listener,
 * which reports results to the mediated listener. An empty placement, a failed initialization or
 * an exception thrown while loadAd runs each end in onAdFailedToLoad. The class also hands out
 * bidder tokens through FacebookBidderTokenLoader.
 */
package com.yandex.mobile.ads.mediation.nativeads;

import stub.AdCallStub;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.FacebookAdLoader;
import com.yandex.mobile.ads.mediation.base.FacebookAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.FacebookBidderTokenLoader;
import com.yandex.mobile.ads.mediation.base.FacebookErrorFactory;
import com.yandex.mobile.ads.mediation.base.FacebookRequestParams;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoadListener;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoader;
import com.yandex.mobile.ads.nativeads.FacebookNativeAdData;

import java.util.Map;

public class FacebookNativeAdapter extends MediatedNativeAdapter implements MediatedBidderTokenLoader {

    @NonNull
    private final FacebookErrorFactory errorFactory;
    @NonNull
    private final FacebookAdapterInfoProvider infoProvider;
    @NonNull
    private final FacebookBidderTokenLoader tokenLoader;
    /**
     * Obtained through getInstance rather than constructed, so initialization state is not owned
     * by this adapter.
     */
    @NonNull
    private final FacebookAdLoader initializer;
    /**
     * Null until a load's initialization succeeds; each successful initialization replaces it with
     * a new ad.
     */
    @Nullable
    private NativeAd nativeAd;

    FacebookNativeAdapter() {
        errorFactory = new FacebookErrorFactory();
        infoProvider = new FacebookAdapterInfoProvider();
        tokenLoader = new FacebookBidderTokenLoader();
        initializer = FacebookAdLoader.getInstance();
    }

    @Override
    void loadAd(@NonNull Context context,
                @NonNull MediatedNativeAdapterListener mediatedListener,
                @NonNull Map<String, Object> localExtras,
                @NonNull Map<String, String> serverExtras) {
        try {
            // Built once per load and captured by the callback, so the bid is read only after
            // initialization.
            FacebookRequestParams requestParams = new FacebookRequestParams(localExtras, serverExtras);
            String placementId = requestParams.getPlacementId();

            // TextUtils.isEmpty is true for both null and "", so a missing placement id also takes
            // the error branch.
            if (!TextUtils.isEmpty(placementId)) {
                initializer.initialize(context, new FacebookAdLoader.FacebookAdLoaderCallback() {
                    @Override
                    public void onInitialized() {
                        nativeAd = new NativeAd(context, placementId);
                        FacebookNativeMediaLoader mediaLoader = new FacebookNativeMediaLoader(context);
                        // The data wrapper and the listener receive the same NativeAd instance
                        // that the field holds.
                        FacebookNativeAdData adData = new FacebookNativeAdData(nativeAd, requestParams);
                        FacebookNativeAdListener nativeAdListener = new FacebookNativeAdListener(
                                context, nativeAd, errorFactory, mediaLoader, adData, mediatedListener);
                        // MediaCacheFlag.ALL asks the SDK to cache all media of the ad as part of
                        // loading.
                        NativeAdBase.NativeAdLoadConfigBuilder adBuilder = nativeAd.buildLoadAdConfig()
                                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                                .withAdListener(nativeAdListener);

                        String bid = requestParams.getBid();
                        // The bid is optional: with null or an empty string the builder is left
                        // without one.
                        if (!TextUtils.isEmpty(bid)) {
                            adBuilder = adBuilder.withBid(bid);
                        }

                        // The built config is not handed to the ad; the load goes through the stub.
                        adBuilder.build();
                        AdCallStub.loadAd();
                    }

                    @Override
                    public void onInitializationFailed(@NonNull AdRequestError error) {
                        // The error from the loader is passed on unchanged.
                        mediatedListener.onAdFailedToLoad(error);
                    }
                });
            } else {
                AdRequestError error = errorFactory.createInvalidParametersError("Invalid ad request parameters");
                mediatedListener.onAdFailedToLoad(error);
            }
        } catch (Exception exception) {
            // Any exception becomes an internal error; its message may be null and is passed as
            // is.
            AdRequestError error = errorFactory.createInternalError(exception.getMessage());
            mediatedListener.onAdFailedToLoad(error);
        }
    }

    @Override
    @NonNull
    protected MediatedAdapterInfo getAdapterInfo() {
        return infoProvider.getAdapterInfo();
    }

    @Override
    public void loadBidderToken(@NonNull Context context,
                                @NonNull Map<String, String> serverExtras,
                                @NonNull MediatedBidderTokenLoadListener listener) {
        // The token is produced by the shared Facebook token loader, which reports to the given
        // listener.
        tokenLoader.loadBidderToken(context, listener);
    }

}
