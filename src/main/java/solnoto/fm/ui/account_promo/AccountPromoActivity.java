/*
 * Promotes account login. It shows a list of premium advantages and switches the same set of views
 * between the prompt, progress, success and error states when the presenter asks. The presenter is
 * built from the app's interactors in onCreate, attached once the views are bound, and detached in
 * onDestroy. Each state method reassigns the main button's click handler, so one button logs in,
 * retries or closes. Login runs as a flow started with requestCode, and only a RESULT_OK result
 * for that code reaches presenter.onLoginSuccess.
 */
package solnoto.fm.ui.account_promo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import accountpromo.AccountPromoPresenter;
import accountpromo.AccountPromoView;
import accountpromo.AdvantagesAdapter;

import solnoto.fm.App;
import solnoto.fm.R;

public class AccountPromoActivity extends AppCompatActivity implements AccountPromoView {


    /**
     * The request code handed to the login flow and matched in onActivityResult; it is static and
     * shared by all instances.
     */
    private static int requestCode = 99;
    private AccountPromoPresenter presenter;
    private RecyclerView advantagesList;
    private TextView infoTitleText;
    private TextView titleText;
    private TextView subtitleText;
    private TextView listTitleText;
    private Button mainButton;
    private Button cancelButton;
    private View progressContainer;
    private TextView progressInfoText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_promo);

        // Casting the application context assumes the application class is App; the interactors
        // for the presenter come from it.
        App dgmApp = (App) getApplicationContext();
        titleText = findViewById(R.id.account_promo_title);
        subtitleText = findViewById(R.id.account_promo_subtitle);
        listTitleText = findViewById(R.id.account_promo_list_title);
        infoTitleText = findViewById(R.id.account_promo_info_title);
        advantagesList = findViewById(R.id.account_promo_list);
        mainButton = findViewById(R.id.account_promo_main_button);
        cancelButton = findViewById(R.id.account_promo_cancel_button);
        progressContainer = findViewById(R.id.account_promo_progress_container);
        progressInfoText = findViewById(R.id.account_promo_progress_info);

        advantagesList.setLayoutManager(new LinearLayoutManager(this));
        AdvantagesAdapter advantagesAdapter = new AdvantagesAdapter(getPremiumAdvantages());
        advantagesList.setAdapter(advantagesAdapter);

        presenter = new AccountPromoPresenterImpl(
                dgmApp.getAccountInteractor(),
                dgmApp.getLoginInteractor()
        );

        // Only the cancel button is wired here; the main button gets its listener from whichever
        // state method runs.
        cancelButton.setOnClickListener(this::onCancelClicked);
        // Attached last, so any call the presenter makes back into the view finds every view bound
        // and the adapter set.
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from updating views of a destroyed activity.
        presenter.detachView();
    }

    @Override
    public void showProgress() {
        // Hides all content while loading. The buttons become INVISIBLE rather than GONE, so they
        // keep their layout space, and unlike showLoginProgress the info text stays hidden.
        progressContainer.setVisibility(View.VISIBLE);
        progressInfoText.setVisibility(View.GONE);
        infoTitleText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        listTitleText.setVisibility(View.GONE);
        mainButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        advantagesList.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        // Only the progress container is hidden; content visibility is left as the previous state
        // method set it.
        hideProgressContainer();
    }

    @Override
    public void showLoginSuccess() {
        infoTitleText.setVisibility(View.VISIBLE);
        mainButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        listTitleText.setVisibility(View.GONE);
        advantagesList.setVisibility(View.GONE);
        cancelButton.setVisibility(View.INVISIBLE);
        infoTitleText.setText(R.string.account_promo_login_success);
        mainButton.setText(R.string.account_promo_ok_button);
        mainButton.setOnClickListener(this::onSuccessOkClicked);
    }

    @Override
    public void showLoginError() {
        infoTitleText.setVisibility(View.VISIBLE);
        mainButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        listTitleText.setVisibility(View.GONE);
        advantagesList.setVisibility(View.GONE);
        infoTitleText.setText(R.string.account_promo_login_error);
        mainButton.setText(R.string.account_promo_retry_button);
        cancelButton.setText(R.string.account_promo_cancel_button);
        mainButton.setOnClickListener(this::onRetryClicked);
    }

    @Override
    public void showLoginPrompt() {
        titleText.setVisibility(View.VISIBLE);
        subtitleText.setVisibility(View.VISIBLE);
        listTitleText.setVisibility(View.VISIBLE);
        mainButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        advantagesList.setVisibility(View.VISIBLE);
        infoTitleText.setVisibility(View.GONE);
        mainButton.setText(R.string.account_promo_login_button);
        cancelButton.setText(R.string.account_promo_cancel_button);
        mainButton.setOnClickListener(this::onLoginClicked);
    }

    @Override
    public void startLogin() {
        // Passes this activity and requestCode so the login result comes back to onActivityResult
        // below.
        presenter.startLoginFlow(this, requestCode);
    }

    @Override
    public void showLoginProgress() {
        progressContainer.setVisibility(View.VISIBLE);
        progressInfoText.setVisibility(View.VISIBLE);
        infoTitleText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        listTitleText.setVisibility(View.GONE);
        mainButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        advantagesList.setVisibility(View.GONE);
        progressInfoText.setText(R.string.account_promo_login_progress_info);
    }

    @Override
    public void finishScreen() {
        // Goes through the normal back handling rather than calling finish directly.
        onBackPressed();
    }

    @Override
    public void hideProgressContainer() {
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the static field, so the class name is needed to compare against
        // the stored code.
        if (requestCode == AccountPromoActivity.requestCode) {
            // Cancelled or failed results are dropped, and the screen stays in its current state.
            if (resultCode == RESULT_OK) {
                presenter.onLoginSuccess();
            }
        }
    }

    @NonNull
    private String[] getPremiumAdvantages() {
        return getResources().getStringArray(R.array.account_promo_premium_advantages);
    }

    private void onCancelClicked(View view) {
        presenter.onCloseClicked();
    }

    private void onLoginClicked(View view) {
        presenter.onLoginClicked();
    }

    /**
     * Retry sends the same event as the first login tap.
     */
    private void onRetryClicked(View view) {
        presenter.onLoginClicked();
    }

    /**
     * After a successful login, OK is treated as a close.
     */
    private void onSuccessOkClicked(View view) {
        presenter.onCloseClicked();
    }
}
