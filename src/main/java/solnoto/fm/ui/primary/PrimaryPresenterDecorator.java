package solnoto.fm.ui.primary;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.common.domain.interactor.ads.AdFreeFeatures;
import core.common.domain.interactor.ads.BannerAds;
import core.common.domain.interactor.ads.InterstitialAds;

/**
 * The main screen's presenter with its ads. Ads are not rebuilt in this app: the container gives no
 * ad interactors, so the screen never wraps its presenter in this one, which passes each step on.
 */
public class PrimaryPresenterDecorator implements PrimaryPresenter {

    @NonNull
    private final PrimaryPresenter presenter;

    public PrimaryPresenterDecorator(@NonNull PrimaryPresenter presenter, @NonNull Activity activity,
                                     @NonNull PrimaryView view, @Nullable BannerAds bannerAds,
                                     @Nullable InterstitialAds interstitialAds,
                                     @Nullable AdFreeFeatures adsSettings) {
        this.presenter = presenter;
    }

    @Override
    public void onViewCreated() {
        presenter.onViewCreated();
    }

    @Override
    public void onResume() {
        presenter.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
    }

    @Override
    public void onRewardedDialogRequested() {
        presenter.onRewardedDialogRequested();
    }
}
