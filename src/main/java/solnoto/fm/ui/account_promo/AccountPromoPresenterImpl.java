package solnoto.fm.ui.account_promo;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import accountpromo.AccountPromoPresenter;
import accountpromo.AccountPromoView;
import signin.SignedOutSession;

/**
 * Shows the prompt to a user who is not logged in (success to one who is), starts the login flow
 * of the sign-in service and shows its outcome.
 */
public class AccountPromoPresenterImpl implements AccountPromoPresenter {

    @NonNull
    private final SignedOutSession accountInteractor;

    @NonNull
    private final SignedOutSession loginInteractor;

    @Nullable
    private AccountPromoView view;

    public AccountPromoPresenterImpl(@NonNull SignedOutSession accountInteractor,
                                     @NonNull SignedOutSession loginInteractor) {
        this.accountInteractor = accountInteractor;
        this.loginInteractor = loginInteractor;
    }

    @Override
    public void attachView(@NonNull AccountPromoView view) {
        this.view = view;
        if (accountInteractor.isLoggedIn()) {
            view.showLoginSuccess();
        } else {
            view.showLoginPrompt();
        }
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void startLoginFlow(@NonNull Activity activity, int requestCode) {
        if (view == null) {
            return;
        }
        view.showLoginProgress();
        // The flow's result comes back to the activity; a flow that cannot start is an error now.
        if (!loginInteractor.startLogin(activity, requestCode)) {
            view.hideProgressContainer();
            view.showLoginError();
        }
    }

    @Override
    public void onLoginSuccess() {
        if (view != null) {
            view.hideProgress();
            view.showLoginSuccess();
        }
    }

    @Override
    public void onCloseClicked() {
        if (view != null) {
            view.finishScreen();
        }
    }

    @Override
    public void onLoginClicked() {
        if (view != null) {
            view.startLogin();
        }
    }
}
