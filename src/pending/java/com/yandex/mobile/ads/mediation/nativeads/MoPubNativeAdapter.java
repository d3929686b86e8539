/*
 * Loads a MoPub native ad for mediation. loadAd checks the ad unit id, turns the request
 * parameters into MoPub keyword parameters, and creates a MoPubNative with its listener and a
 * static renderer before the SDK is initialized. When the initializer reports success, the request
 * parameters are tracked and the request is sent. The initializer's listener has only a success
 * callback, so the only failures reported here are an empty ad unit id and exceptions thrown while
 * loadAd runs.
 */
package com.yandex.mobile.ads.mediation.nativeads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MoPubAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.MoPubErrorFactory;
import com.yandex.mobile.ads.mediation.base.MoPubEventTracker;
import com.yandex.mobile.ads.mediation.base.MoPubKeywordsBuilder;
import com.yandex.mobile.ads.mediation.base.MoPubRequestParams;
import com.yandex.mobile.ads.mediation.base.MoPubSdkInitializer;

import java.util.Map;

public class MoPubNativeAdapter extends MediatedNativeAdapter {

    @NonNull
    private final MoPubSdkInitializer initializer;
    @NonNull
    private final MoPubErrorFactory errorFactory;
    @NonNull
    private final MoPubEventTracker impressionTracker;
    @NonNull
    private final MoPubAdapterInfoProvider infoProvider;
    /**
     * Replaced on every load that has a valid ad unit id.
     */
    @Nullable
    private MoPubNative nativeLoader;

    MoPubNativeAdapter() {
        errorFactory = new MoPubErrorFactory();
        initializer = MoPubSdkInitializer.getInstance();
        impressionTracker = new MoPubEventTracker();
        infoProvider = new MoPubAdapterInfoProvider();
    }

    @Override
    void loadAd(@NonNull Context context,
                @NonNull MediatedNativeAdapterListener mediatedListener,
                @NonNull Map<String, Object> localExtras,
                @NonNull Map<String, String> serverExtras) {
        try {
            MoPubRequestParams requestParams = new MoPubRequestParams(localExtras, serverExtras);
            String adUnitId = requestParams.getAdUnitId();

            // Null and "" are both rejected by TextUtils.isEmpty.
            if (!TextUtils.isEmpty(adUnitId)) {
                MoPubNativeMediaLoader mediaLoader = new MoPubNativeMediaLoader(context);
                // Computed before initialization and captured by the callback, so later changes to
                // the extras maps do not affect this request.
                RequestParameters mopubRequestParams = new MoPubKeywordsBuilder(requestParams).createNativeRequestParameters();

                // The listener receives the media loader and request parameters so it can build
                // the mediated ad from MoPub's response.
                MoPubNativeAdListener nativeAdListener = new MoPubNativeAdListener(
                        context, mediaLoader, errorFactory, requestParams, mediatedListener);
                nativeLoader = new MoPubNative(context, adUnitId, nativeAdListener);
                ViewBinder viewBinder = new ViewBinder.Builder(0).build();
                MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
                // The renderer is registered before initialize is called, so it is in place by the
                // time makeRequest runs.
                nativeLoader.registerAdRenderer(adRenderer);

                initializer.initialize(context, adUnitId, new MoPubSdkInitializer.InitializationListener() {
                    @Override
                    public void onInitialized() {
                        // Tracking happens on every successful initialization, right before the
                        // request is sent.
                        impressionTracker.track(requestParams);
                        // Reads the field rather than a local, so if loadAd runs again before this
                        // callback fires, the newer MoPubNative sends the request.
                        nativeLoader.makeRequest(mopubRequestParams);
                    }
                });
            } else {
                AdRequestError error = errorFactory.createInvalidParametersError("Invalid ad request parameters");
                mediatedListener.onAdFailedToLoad(error);
            }
        } catch (Exception exception) {
            AdRequestError error = errorFactory.createInternalError(exception.getMessage());
            mediatedListener.onAdFailedToLoad(error);
        }
    }

    @Override
    @NonNull
    protected MediatedAdapterInfo getAdapterInfo() {
        return infoProvider.getAdapterInfo();
    }

}
