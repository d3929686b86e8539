package solnoto.fm.tools.adManager;

import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.NonSkippableVideoCallbacks;
import com.appodeal.ads.SkippableVideoCallbacks;

import java.util.List;

import solnoto.fm.tools.Logger;

public class MyAppodealListeners implements BannerCallbacks, InterstitialCallbacks, NativeCallbacks, NonSkippableVideoCallbacks, SkippableVideoCallbacks {
    @Override
    public void onInterstitialLoaded(boolean b) {
        Logger.d("ADV Appodeal Interstitial - onInterstitialLoaded");
    }

    @Override
    public void onInterstitialFailedToLoad() {
        Logger.d("ADV Appodeal Interstitial - onInterstitialFailedToLoad");
    }

    @Override
    public void onInterstitialShown() {
        Logger.d("ADV Appodeal Interstitial - onInterstitialShown");
    }

    @Override
    public void onInterstitialClicked() {
        Logger.d("ADV Appodeal Interstitial - onInterstitialClicked");
    }

    @Override
    public void onInterstitialClosed() {
        Logger.d("ADV Appodeal Interstitial - onInterstitialClosed");
    }

    @Override
    public void onNonSkippableVideoLoaded() {
        Logger.d("ADV Appodeal NonSkippable - onNonSkippableVideoLoaded");
    }

    @Override
    public void onNonSkippableVideoFailedToLoad() {
        Logger.d("ADV Appodeal NonSkippable - onNonSkippableVideoFailedToLoad");
    }

    @Override
    public void onNonSkippableVideoShown() {
        Logger.d("ADV Appodeal NonSkippable - onNonSkippableVideoShown");
    }

    @Override
    public void onNonSkippableVideoFinished() {
        Logger.d("ADV Appodeal NonSkippable - onNonSkippableVideoFinished");
    }

    @Override
    public void onNonSkippableVideoClosed(boolean b) {
        Logger.d("ADV Appodeal NonSkippable - onNonSkippableVideoClosed");
    }

    @Override
    public void onSkippableVideoLoaded() {
        Logger.d("ADV Appodeal Skippable - onSkippableVideoLoaded");
    }

    @Override
    public void onSkippableVideoFailedToLoad() {
        Logger.d("ADV Appodeal Skippable - onSkippableVideoFailedToLoad");
    }

    @Override
    public void onSkippableVideoShown() {
        Logger.d("ADV Appodeal Skippable - onSkippableVideoShown");
    }

    @Override
    public void onSkippableVideoFinished() {
        Logger.d("ADV Appodeal Skippable - onSkippableVideoFinished");
    }

    @Override
    public void onSkippableVideoClosed(boolean b) {
        Logger.d("ADV Appodeal Skippable - onSkippableVideoClosed");
    }

    @Override
    public void onBannerLoaded(int i, boolean b) {
        Logger.d("ADV Appodeal Banner - onBannerLoaded");
    }

    @Override
    public void onBannerFailedToLoad() {
        Logger.d("ADV Appodeal Banner - onBannerFailedToLoad");
    }

    @Override
    public void onBannerShown() {
        Logger.d("ADV Appodeal Banner - onBannerShown");
    }

    @Override
    public void onBannerClicked() {
        Logger.d("ADV Appodeal Banner - onBannerClicked");
    }

    @Override
    public void onNativeLoaded(List<NativeAd> list) {
        Logger.d("ADV Appodeal Native - onNativeLoaded count - " + list.size());
    }

    @Override
    public void onNativeFailedToLoad() {
        Logger.d("ADV Appodeal Native - onNativeFailedToLoad");
    }

    @Override
    public void onNativeShown(NativeAd nativeAd) {
        Logger.d("ADV Appodeal Native - onNativeShown");
    }

    @Override
    public void onNativeClicked(NativeAd nativeAd) {
        Logger.d("ADV Appodeal Native - onNativeClicked");
    }
}
