package solnoto.fm.ui.settings;

import androidx.fragment.app.DialogFragment;

/**
 * The settings screen (SettingsActivity) and its presenter.
 */
public interface SettingsContract {

    interface SettingsView {

        void setSeekBarProgress(int progress);

        void setUnreadCounterText(String counterText);

        void hideUnreadCounter();

        void showUnreadCounterCircle();

        void showUnreadCounterSquare();

        void showUnreadCounterRectangle();

        void showDialog(DialogFragment dialogFragment);

        void showDisableAdOption();

        void showCurrentPurchaseOption();
    }

    interface SettingsPresenter {

        void onStart();

        void onSeekBarProgressSelected(int progress);

        void onAboutClicked();

        void onWriteToDeveloperClicked();

        void onDisableAdClicked();

        void onCurrentPurchaseClicked();
    }
}
