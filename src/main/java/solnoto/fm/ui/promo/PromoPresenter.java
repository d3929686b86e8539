/*
 * Picks one of four fixed promo styles at random, logs which one was shown, paints it on the view
 * and closes the view on the first purchase update. A later subscribe click logs the same index
 * and starts a purchase. Everything except the purchase runs inside the constructor, so the view
 * must be ready to draw when the presenter is built.
 */
package solnoto.fm.ui.promo;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

import app.scheduler.HandlerSchedulers;
import app.ui.dialog.ActivityAttachListener;
import subscription.SubscriptionInteractor;
import analytics4.FmLogger;

import solnoto.fm.R;

public class PromoPresenter implements ActivityAttachListener {

    @NonNull
    private final PromoView            view;
    @NonNull
    private final FmLogger    statistics;
    @NonNull
    private final SubscriptionInteractor             billing;
    @NonNull
    private final  PromoStyle styles[];
    /**
     * Fixed for the presenter's lifetime, so the shown and click events report the same index.
     */
    private final  int        selectedIndex;

    public PromoPresenter(@NonNull final PromoView promoView,
                          @NonNull final FmLogger statistics,
                          @NonNull final SubscriptionInteractor billing) {
        this.view = promoView;
        this.statistics = statistics;
        this.billing = billing;
        // Each entry's first argument equals its array position. Eight-digit colors carry alpha
        // first, so "#78FFFFFF" is white at alpha 0x78 (120 of 255).
        this.styles = new PromoStyle[]{
                new PromoStyle(0, R.drawable.promo_start_img, "#35A2D2", "#51D8DD", R.string.promo_title, R.string.promo_btn_title, "#FFFFFF", "#78FFFFFF", "#FFFFFF"),
                new PromoStyle(1, R.drawable.promo_login_img, "#ED255C", "#FB3F41", R.string.promo_title1, R.string.promo_to_payment, "#E91D63", "#B5094878", "#0F4A75"),
                new PromoStyle(2, R.drawable.promo_fm_img, "#E53168", "#9D3686", R.string.promo_title2, R.string.promo_btn_title, "#FFFFFF", "#78FFFFFF", "#FFFFFF"),
                new PromoStyle(3, R.drawable.promo_player_img, "#1F3363", "#3E60B2", R.string.promo_title3, R.string.promo_btn_title, "#FFFFFF", "#78FFFFFF", "#FFFFFF")
        };
        // nextInt(4) yields 0 to 3, each equally likely; adding an entry to styles widens the
        // range automatically.
        this.selectedIndex = new Random().nextInt(styles.length);

        statistics.trackPromoShown(selectedIndex);
        view.showStyle(styles[selectedIndex]);
        // Whatever the first emitted value is, the view is closed. take(1) ends the subscription
        // after that value, and observeOn makes close run on the main thread.
        billing.observePurchases()
               .observeOn(HandlerSchedulers.main())
               .take(1L)
               .subscribe(isPremium -> this.view.close());
    }

    @Override
    public void onActivityAttached(@NonNull final AppCompatActivity activity) {
        statistics.trackPromoSubscribeClick(selectedIndex);
        // Requests one fixed product identifier through the given activity; the click is tracked
        // first, before the purchase call runs.
        billing.purchase(activity, "sale2018");
    }
}
