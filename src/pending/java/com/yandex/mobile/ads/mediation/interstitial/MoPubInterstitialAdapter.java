/*
 * Adapts a MoPubInterstitial to the mediated interstitial interface. loadInterstitial needs a
 * non-empty adUnitId and an Activity context. It creates and configures the interstitial at once,
 * then lets sdkInitializer run a callback that records the request with eventTracker and starts
 * the load. onInvalidate detaches the listener, destroys the interstitial and clears the field,
 * which isLoaded and showInterstitial both test for null.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import stub.AdCallStub;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.mobileads.MoPubInterstitial;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.mpb;
import com.yandex.mobile.ads.mediation.base.mpd;
import com.yandex.mobile.ads.mediation.base.mpf;
import com.yandex.mobile.ads.mediation.base.mpg;
import com.yandex.mobile.ads.mediation.base.mpi;

import java.util.Map;

public class MoPubInterstitialAdapter extends MediatedInterstitialAdapter {

    @NonNull
    private final com.yandex.mobile.ads.mediation.base.mpa errorFactory = new com.yandex.mobile.ads.mediation.base.mpa();
    @NonNull
    private final mpd sdkInitializer = mpd.b();
    @NonNull
    private final mpi eventTracker = new mpi();
    @NonNull
    private final mpb adapterInfoProvider = new mpb();

    @Nullable
    private MoPubInterstitial moPubInterstitial;

    MoPubInterstitialAdapter() {}

    @Override
    public void loadInterstitial(
            @NonNull final Context context,
            @NonNull final MediatedInterstitialAdapterListener listener,
            @NonNull final Map<String, Object> localExtras,
            @NonNull final Map<String, String> serverExtras) {
        try {
            final mpf requestParams = new mpf(localExtras, serverExtras);
            String adUnitId = requestParams.b();

            // The context must be an Activity because it is cast for the MoPubInterstitial
            // constructor. Any other context, or a null or empty adUnitId, reports invalid
            // parameters.
            if (!TextUtils.isEmpty(adUnitId) && context instanceof Activity) {
                mpg keywordsBuilder = new mpg(requestParams);
                String keywords = keywordsBuilder.a();

                moPubInterstitial = new MoPubInterstitial((Activity) context, adUnitId);

                // This mpa resolves to this package's class, which is different from the
                // base-package mpa written out in full for errorFactory.
                mpa interstitialListener = new mpa(listener);
                moPubInterstitial.setInterstitialAdListener(interstitialListener);
                moPubInterstitial.setKeywords(keywords);

                sdkInitializer.a(context, adUnitId, new mpd.mpa() {
                    @Override
                    public void a() {
                        // Runs only after sdkInitializer calls back, by which time the listener
                        // and keywords are already set on the interstitial.
                        eventTracker.a(requestParams);
                        AdCallStub.load();
                    }
                });
            } else {
                listener.onInterstitialFailedToLoad(
                        errorFactory.b("Invalid ad request parameters"));
            }
        } catch (Exception e) {
            // Exceptions thrown during parsing, construction or the sdkInitializer.a call are
            // reported with their message.
            listener.onInterstitialFailedToLoad(errorFactory.a(e.getMessage()));
        }
    }

    @Override
    void onInvalidate() {
        if (moPubInterstitial != null) {
            moPubInterstitial.setInterstitialAdListener(null);
            moPubInterstitial.destroy();
            // Clearing the field makes isLoaded return false and showInterstitial do nothing after
            // invalidation.
            moPubInterstitial = null;
        }
    }

    @Override
    public void showInterstitial() {
        if (moPubInterstitial != null) {
            // The only gate is that the field is set. isReady is checked by isLoaded, not here.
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
        // True only while an interstitial exists and the SDK reports it ready.
        return moPubInterstitial != null && moPubInterstitial.isReady();
    }
}
