// Stand-in for Appodeal's native-ad callbacks (not served).
package com.appodeal.ads;

import java.util.List;

public interface NativeCallbacks {

    void onNativeLoaded(List<NativeAd> nativeAds);

    void onNativeFailedToLoad();

    void onNativeShown(NativeAd nativeAd);

    void onNativeClicked(NativeAd nativeAd);
}
