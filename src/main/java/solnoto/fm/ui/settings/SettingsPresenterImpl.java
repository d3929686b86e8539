package solnoto.fm.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.chat.NotificationSource;
import app.scheduler.HandlerSchedulers;
import io.reactivex.disposables.Disposable;
import logging.ErrorReporter;
import settings.SettingsInteractor;
import solnoto.fm.ui.about_app.AboutApplicationActivity;
import solnoto.fm.ui.main.MainActivity;
import solnoto.fm.ui.subscription.OpenedFrom;
import solnoto.fm.ui.subscription.SubscriptionIntentBuilder;
import subscription.CheckSubscriptionUseCase;

/**
 * The settings screen's presenter: the stream quality on the seek bar (0 low, 1 medium, 2 high),
 * the support chat's unread count beside "write to the developer", and the subscription button
 * (the store's subscriptions page for a subscriber, the subscription offer otherwise).
 */
public class SettingsPresenterImpl implements SettingsContract.SettingsPresenter {

    @NonNull
    private final Activity activity;

    @NonNull
    private final SettingsContract.SettingsView view;

    @NonNull
    private final SettingsInteractor settingsInteractor;

    @NonNull
    private final NotificationSource chatInteractor;

    @NonNull
    private final CheckSubscriptionUseCase billingInteractor;

    private Disposable unreadCount;

    public SettingsPresenterImpl(@NonNull Activity activity, @NonNull SettingsContract.SettingsView view,
                                 @NonNull SettingsInteractor settingsInteractor,
                                 @NonNull NotificationSource chatInteractor,
                                 @NonNull CheckSubscriptionUseCase billingInteractor) {
        this.activity = activity;
        this.view = view;
        this.settingsInteractor = settingsInteractor;
        this.chatInteractor = chatInteractor;
        this.billingInteractor = billingInteractor;
    }

    @Override
    public void onStart() {
        view.setSeekBarProgress(settingsInteractor.streamingQuality());
        if (billingInteractor.isFeatureEnabled("use_feature")) {
            view.showCurrentPurchaseOption();
        } else {
            view.showDisableAdOption();
        }
        if (unreadCount != null) {
            unreadCount.dispose();
        }
        unreadCount = chatInteractor.getUnreadCount()
                .observeOn(HandlerSchedulers.main())
                .subscribe(this::showUnreadCount, ErrorReporter::report);
    }

    /**
     * None hides the counter; one digit stands in a circle, two in a square, more in a rectangle.
     */
    private void showUnreadCount(int count) {
        if (count <= 0) {
            view.hideUnreadCounter();
            return;
        }
        view.setUnreadCounterText(String.valueOf(count));
        if (count < 10) {
            view.showUnreadCounterCircle();
        } else if (count < 100) {
            view.showUnreadCounterSquare();
        } else {
            view.showUnreadCounterRectangle();
        }
    }

    @Override
    public void onSeekBarProgressSelected(int progress) {
        settingsInteractor.saveStreamingQuality(progress);
    }

    @Override
    public void onAboutClicked() {
        activity.startActivity(new Intent(activity, AboutApplicationActivity.class));
    }

    @Override
    public void onWriteToDeveloperClicked() {
        activity.startActivity(new Intent(activity, MainActivity.class).setAction("fm.solnoto.ui.main.OPEN_CHAT"));
    }

    @Override
    public void onDisableAdClicked() {
        activity.startActivity(new SubscriptionIntentBuilder().withContext(activity)
                .setOpenedFrom(OpenedFrom.Settings).build());
    }

    @Override
    public void onCurrentPurchaseClicked() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName())));
    }
}
