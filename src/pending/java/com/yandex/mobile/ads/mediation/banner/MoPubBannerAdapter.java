/*
 * Adapts a MoPubView banner to the mediated banner interface. loadBanner checks the extras, then
 * creates and configures the view at once, with autorefresh off, a listener that carries the
 * resolved size, and keywords built from the request. It then asks sdkInitializer to run a
 * callback that records the request with eventTracker and starts the load. moPubView is the only
 * state shared between that callback and onInvalidate, and its null check keeps an invalidated
 * banner from loading.
 */
package com.yandex.mobile.ads.mediation.banner;

import stub.AdCallStub;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.mobileads.MoPubView;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.mpd;
import com.yandex.mobile.ads.mediation.base.mpf;
import com.yandex.mobile.ads.mediation.base.mpg;
import com.yandex.mobile.ads.mediation.base.mpi;

import java.util.Map;

public class MoPubBannerAdapter extends MediatedBannerAdapter {

    @NonNull
    private final com.yandex.mobile.ads.mediation.base.mpa errorFactory = new com.yandex.mobile.ads.mediation.base.mpa();
    /**
     * The unqualified mpa and mpb resolve to this package's classes. The base-package ones are
     * written out in full for errorFactory and adapterInfoProvider.
     */
    @NonNull
    private final mpa sizeResolver = new mpa();
    @NonNull
    private final mpd sdkInitializer = mpd.b();
    @NonNull
    private final mpi eventTracker = new mpi();
    @NonNull
    private final com.yandex.mobile.ads.mediation.base.mpb adapterInfoProvider = new com.yandex.mobile.ads.mediation.base.mpb();

    @Nullable
    private MoPubView moPubView;

    MoPubBannerAdapter() {}

    @Override
    void loadBanner(
            @NonNull final Context context,
            @NonNull final MediatedBannerAdapterListener listener,
            @NonNull final Map<String, Object> localExtras,
            @NonNull final Map<String, String> serverExtras) {
        try {
            final mpf requestParams = new mpf(localExtras, serverExtras);

            String adUnitId = requestParams.b();
            AdSize adSize = sizeResolver.a(context, requestParams);

            // A null size or a null or empty adUnitId reports invalid parameters, and no view is
            // created.
            if (adSize != null && !TextUtils.isEmpty(adUnitId)) {
                mpg keywordsBuilder = new mpg(requestParams);
                String keywords = keywordsBuilder.a();

                moPubView = new MoPubView(context);
                moPubView.setAdUnitId(adUnitId);
                // Turning autorefresh off means the view does not fetch further ads on its own
                // after this load.
                moPubView.setAutorefreshEnabled(false);
                moPubView.setBannerAdListener(new mpb(adSize, errorFactory, listener));
                moPubView.setKeywords(keywords);

                sdkInitializer.a(context, adUnitId, new mpd.mpa() {
                    @Override
                    public void a() {
                        // Tracking still runs if the banner was invalidated in the meantime. Only
                        // the load is skipped.
                        eventTracker.a(requestParams);

                        if (moPubView != null) {
                            AdCallStub.load();
                        }
                    }
                });
            } else {
                listener.onAdFailedToLoad(
                        errorFactory.b("Invalid ad request parameters"));
            }
        } catch (Exception e) {
            // Exceptions thrown while parsing, sizing, setting up the view or calling
            // sdkInitializer.a are reported with their message.
            listener.onAdFailedToLoad(errorFactory.a(e.getMessage()));
        }
    }

    @Override
    void onInvalidate() {
        if (moPubView != null) {
            // The listener is detached before destroy, so the destroyed view no longer reports to
            // the adapter's listener.
            moPubView.setBannerAdListener(null);
            moPubView.destroy();
            moPubView = null;
        }
    }

    @NonNull
    @Override
    protected MediatedAdapterInfo getAdapterInfo() {
        return adapterInfoProvider.a();
    }
}
