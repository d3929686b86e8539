package solnoto.fm.ui.primary;

/**
 * The tabbed main screen's presenter.
 */
public interface PrimaryPresenter {

    void onViewCreated();

    void onResume();

    void onPause();

    void onRewardedDialogRequested();
}
