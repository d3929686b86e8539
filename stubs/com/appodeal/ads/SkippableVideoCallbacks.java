// Stand-in for Appodeal's skippable-video callbacks (not served).
package com.appodeal.ads;

public interface SkippableVideoCallbacks {

    void onSkippableVideoLoaded();

    void onSkippableVideoFailedToLoad();

    void onSkippableVideoShown();

    void onSkippableVideoFinished();

    void onSkippableVideoClosed(boolean finished);
}
