package solnoto.fm.ui.primary;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.access.AccessCheck;
import banner.BannerRepository;
import solnoto.net.adtwister.InterstitialInteractor;

/**
 * The older main screen's presenter with its ads: it is handed the container's ad interactors and
 * passes each step on to the screen's presenter.
 */
public class PrimaryPresenterDecorator implements PrimaryPresenter {

    @NonNull
    private final PrimaryPresenter presenter;

    public PrimaryPresenterDecorator(@NonNull PrimaryPresenter presenter, @NonNull Activity activity,
                                     @NonNull PrimaryView view, @Nullable BannerRepository bannerAds,
                                     @Nullable InterstitialInteractor interstitialAds,
                                     @Nullable AccessCheck adsSettings) {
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
