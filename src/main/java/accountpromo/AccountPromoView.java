package accountpromo;

/**
 * The login promo screen's states: prompt, progress, success or error.
 */
public interface AccountPromoView {

    void showProgress();

    void hideProgress();

    void showLoginSuccess();

    void showLoginError();

    void showLoginPrompt();

    void startLogin();

    void showLoginProgress();

    void finishScreen();

    void hideProgressContainer();
}
