package accountpromo;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Picks the login promo's state and runs its login flow.
 */
public interface AccountPromoPresenter {

    void attachView(@NonNull AccountPromoView view);

    void detachView();

    void startLoginFlow(@NonNull Activity activity, int requestCode);

    void onLoginSuccess();

    void onCloseClicked();

    void onLoginClicked();
}
