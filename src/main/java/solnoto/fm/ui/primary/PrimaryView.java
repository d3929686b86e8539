package solnoto.fm.ui.primary;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The tabbed main screen of the older version (PrimaryActivity).
 */
public interface PrimaryView {

    /**
     * True when the app's start opened the screen.
     */
    boolean wasAppStarted();

    /**
     * True when the screen was opened again for a changed theme.
     */
    boolean wasThemeChanged();

    void showBanner(@NonNull View bannerView);

    void hideBanner();

    void showRewardedDialog(boolean sendAnalytic);

    void showSettingsBadge();

    void showChatBadge();

    void hideChatBadge();
}
