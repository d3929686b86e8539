/*
 * Adapts a Facebook AdView banner to the mediated banner interface. loadBanner reads the extras,
 * resolves a size and placement, waits for adLoader to report success, and only then builds the
 * view and its load config inside that callback. The invalidated flag is shared between
 * onInvalidate and the success callback, so a load that finishes after invalidation creates no
 * view. Errors reach the caller's listener in three ways: bad parameters, a synchronous exception,
 * or a failure reported by adLoader. Bidder tokens come separately through loadBidderToken, which
 * needs no request parameters.
 */
package com.yandex.mobile.ads.mediation.banner;

import stub.AdCallStub;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoadListener;
import com.yandex.mobile.ads.mediation.base.MediatedBidderTokenLoader;
import com.yandex.mobile.ads.mediation.base.fbc;
import com.yandex.mobile.ads.mediation.base.fbd;
import com.yandex.mobile.ads.mediation.base.fbe;

import java.util.Map;

public class FacebookBannerAdapter
        extends MediatedBannerAdapter
        implements MediatedBidderTokenLoader {

    /**
     * Also passed to the banner listener built in the success callback, so both the load-time
     * errors and the listener use this one factory.
     */
    @NonNull
    private final com.yandex.mobile.ads.mediation.base.fba errorFactory = new com.yandex.mobile.ads.mediation.base.fba();
    /**
     * The unqualified fbb resolves to this package's class. The base-package fbb is written out in
     * full for adapterInfoProvider.
     */
    @NonNull
    private final fbb sizeResolver = new fbb();
    @NonNull
    private final com.yandex.mobile.ads.mediation.base.fbb adapterInfoProvider = new com.yandex.mobile.ads.mediation.base.fbb();
    @NonNull
    private final fbc bidderTokenLoader = new fbc();
    @NonNull
    private final fbd adLoader = fbd.a();

    @Nullable
    private AdView adView;

    /**
     * Set by onInvalidate and reset at the start of each loadBanner. Only the success callback
     * reads it.
     */
    private boolean invalidated;

    FacebookBannerAdapter() {}

    @Override
    void loadBanner(
            @NonNull final Context context,
            @NonNull final MediatedBannerAdapterListener listener,
            @NonNull final Map<String, Object> localExtras,
            @NonNull final Map<String, String> serverExtras) {
        // Cleared first so an invalidate from an earlier request does not suppress this one.
        invalidated = false;
        try {
            fbe requestParams = new fbe(localExtras, serverExtras);

            String placementId = requestParams.f();
            AdSize adSize = sizeResolver.a(context, requestParams);

            // A null adSize, or a null or empty placementId (TextUtils.isEmpty treats both alike),
            // skips adLoader and reports invalid parameters.
            if (adSize != null && !TextUtils.isEmpty(placementId)) {
                adLoader.a(context, new fbd.fbb() {
                    @Override
                    public void a() {
                        // The view is created only inside this callback, so adView stays null
                        // until adLoader succeeds. An invalidate before then has nothing to
                        // destroy, so a success after invalidate builds nothing.
                        if (invalidated) {
                            return;
                        }
                        adView = new AdView(context, placementId, adSize);
                        fba bannerListener = new fba(
                                adView, errorFactory, listener);

                        AdView.AdViewLoadConfigBuilder configBuilder = adView.buildLoadAdConfig()
                                .withAdListener(bannerListener);

                        String bid = requestParams.c();

                        // A null or empty bid leaves a plain load config. Only a non-empty bid is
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
                        // The error from adLoader is passed on unchanged, without going through
                        // errorFactory.
                        listener.onAdFailedToLoad(error);
                    }
                });
            } else {
                listener.onAdFailedToLoad(
                        errorFactory.b("Invalid ad request parameters"));
            }
        } catch (Exception e) {
            // Catches exceptions thrown while reading the extras, resolving the size or starting
            // adLoader. The message, which may be null, goes to errorFactory.a.
            listener.onAdFailedToLoad(errorFactory.a(e.getMessage()));
        }
    }

    @Override
    void onInvalidate() {
        // The flag is set before the null check, which covers the case where adLoader has not
        // called back yet and no view exists.
        invalidated = true;
        if (adView != null) {
            adView.destroy();
            // Nulling the field means a second invalidate does not destroy the view twice.
            adView = null;
        }
    }

    @NonNull
    @Override
    protected MediatedAdapterInfo getAdapterInfo() {
        return adapterInfoProvider.a();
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
