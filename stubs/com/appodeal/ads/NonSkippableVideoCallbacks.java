// Stand-in for Appodeal's non-skippable-video callbacks (not served).
package com.appodeal.ads;

public interface NonSkippableVideoCallbacks {

    void onNonSkippableVideoLoaded();

    void onNonSkippableVideoFailedToLoad();

    void onNonSkippableVideoShown();

    void onNonSkippableVideoFinished();

    void onNonSkippableVideoClosed(boolean finished);
}
