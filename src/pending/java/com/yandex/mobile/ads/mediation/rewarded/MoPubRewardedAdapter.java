/*
 * Loads and shows a MoPub rewarded ad for mediation through the static MoPubRewardedAds API. A
 * load needs a non-empty ad unit id and an Activity context; the id is kept in a field that
 * showRewardedAd and isLoaded use. After the SDK initializes, RewardedAdLoadCallback tracks the
 * request, passes the Activity to the rewarded manager, installs the listener and starts the load.
 * The listener is set through a static call, so onInvalidate clears it there rather than on an
 * instance.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.mobileads.MoPubRewardedAdManager;
import com.mopub.mobileads.MoPubRewardedAds;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MoPubAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.MoPubEventTracker;
import com.yandex.mobile.ads.mediation.base.MoPubKeywordsBuilder;
import com.yandex.mobile.ads.mediation.base.MoPubRequestParams;
import com.yandex.mobile.ads.mediation.base.MoPubSdkInitializer;

import java.util.Map;

public class MoPubRewardedAdapter extends MediatedRewardedAdapter {

    @NonNull
    private final MoPubSdkInitializer initializer;
    @NonNull
    private final MoPubRewardedErrorReporter errorReporter;
    @NonNull
    private final MoPubEventTracker impressionTracker;
    /**
     * Null until a load passes validation; afterwards it keeps the last valid id, even if a later
     * load fails validation.
     */
    @Nullable
    private String adUnitId;
    @NonNull
    private final MoPubAdapterInfoProvider infoProvider;

    MoPubRewardedAdapter() {
        initializer = MoPubSdkInitializer.getInstance();
        errorReporter = new MoPubRewardedErrorReporter();
        impressionTracker = new MoPubEventTracker();
        infoProvider = new MoPubAdapterInfoProvider();
    }

    @Override
    void loadRewardedAd(@NonNull Context context,
                        @NonNull MediatedRewardedAdapterListener mediatedListener,
                        @NonNull Map<String, Object> localExtras,
                        @NonNull Map<String, String> serverExtras) {
        try {
            MoPubRequestParams requestParams = new MoPubRequestParams(localExtras, serverExtras);
            // This local shadows the field, which is assigned only after validation passes.
            String adUnitId = requestParams.getAdUnitId();

            // A non-Activity context gets the same invalid-parameters error as an empty id, since
            // the callback later casts the context to Activity.
            if (!TextUtils.isEmpty(adUnitId) && (context instanceof Activity)) {
                // Stored before initialization, so isLoaded and showRewardedAd use this id even
                // while the load is still pending.
                this.adUnitId = adUnitId;

                RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback(context, requestParams, mediatedListener);
                initializer.initialize(context, adUnitId, loadCallback);
            } else {
                errorReporter.reportError("Invalid ad request parameters", mediatedListener);
            }
        } catch (Exception exception) {
            errorReporter.reportError(exception.getMessage(), mediatedListener);
        }
    }

    @Override
    void showRewardedAd() {
        // Does nothing if no valid load has happened.
        if (adUnitId != null) {
            MoPubRewardedAds.showRewardedAd(adUnitId);
        }
    }

    @Override
    @NonNull
    protected MediatedAdapterInfo getAdapterInfo() {
        return infoProvider.getAdapterInfo();
    }

    @Override
    public boolean isLoaded() {
        // True only when the SDK holds a ready ad for the stored unit id.
        return adUnitId != null && MoPubRewardedAds.hasRewardedAd(adUnitId);
    }

    @Override
    void onInvalidate() {
        // Detaches the static listener so MoPub events no longer reach this adapter's mediated
        // listener.
        MoPubRewardedAds.setRewardedAdListener(null);
    }

    /**
     * A non-static inner class, so it shares the outer impression tracker, error reporter and
     * adUnitId field.
     */
    private class RewardedAdLoadCallback implements MoPubSdkInitializer.InitializationListener {

        @NonNull
        final Context context;
        @NonNull
        final MoPubRequestParams params;
        @NonNull
        final MediatedRewardedAdapterListener listener;

        RewardedAdLoadCallback(@NonNull Context context,
                               @NonNull MoPubRequestParams params,
                               MediatedRewardedAdapterListener listener) {
            this.context = context;
            this.params = params;
            this.listener = listener;
        }

        @Override
        public void onInitialized() {
            impressionTracker.track(params);
            // The cast holds because loadRewardedAd creates this callback only for Activity
            // contexts.
            MoPubRewardedAdManager.updateActivity((Activity) context);
            // Installed before the load starts, so events from this load reach the new listener.
            MoPubRewardedAds.setRewardedAdListener(new MoPubRewardedAdListener(errorReporter, listener));

            MoPubKeywordsBuilder keywordsBuilder = new MoPubKeywordsBuilder(params);
            MoPubRewardedAdManager.RequestParameters mopubRequestParams = keywordsBuilder.createRewardedRequestParameters();

            // Uses the outer adUnitId field, so it is the id stored by the most recent valid
            // loadRewardedAd call.
            MoPubRewardedAds.loadRewardedAd(adUnitId, mopubRequestParams);
        }

    }

}
