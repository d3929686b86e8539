/*
 * Picks what a tap on the media view does from the owner's flags: start full screen, run the
 * full-screen UI path, or open the store page. It reads and calls into the owning MTGMediaView and
 * keeps no state of its own.
 */
package com.mintegral.msdk.nativex.view;

import com.mintegral.msdk.base.utils.SdkLog;
import com.mintegral.msdk.widget.ActionHandler;

/**
 * Switches the media view to full screen when allowed, otherwise opens the store page.
 */
final class MediaViewShowTask extends ActionHandler {

    final MTGMediaView owner;

    MediaViewShowTask(MTGMediaView mtgMediaView) {
        owner = mtgMediaView;
    }

    @Override
    protected final void onAction() {
        try {
            if (!owner.fullScreen) {
                MTGMediaView.access$12600(owner);
            }
            owner.playerView.showSoundIndicator(true);
            owner.playerView.showProgressView(true);
            if (owner.allowFullScreen && !owner.fullScreen) {
                if (owner.fullScreenView == null || owner.fullScreenView.getParent() == null) {
                    // Only a playing view with no half-loading indicator may proceed; paused
                    // playback, for example, logs and returns without opening the store.
                    if (!(owner.playerView.halfLoadingViewisVisible() || !owner.playerView.isPlaying())) {
                        MTGMediaView.access$12500(owner);
                        return;
                    }
                    SdkLog.debug("MTGMediaView", "is loading or no playing return;");
                    return;
                }
            }
            if (owner.fullScreen) {
                SdkLog.debug("MTGMediaView", "fullScreenShowUI");
                MTGMediaView.access$12800(owner);
                return;
            }
            // Reached when not full screen and either full screen is disallowed or the full-screen
            // view is already attached to a parent.
            owner.clickToStore();
            SdkLog.info("MTGMediaView", "\u4e0d\u5141\u8bb8\u5168\u5c4f \u8df3gp");
        } catch (Throwable e) {
            // Any Throwable is only logged, so a failed tap leaves the view as it was.
            SdkLog.error("MTGMediaView", e.getMessage(), e);
        }
    }
}
