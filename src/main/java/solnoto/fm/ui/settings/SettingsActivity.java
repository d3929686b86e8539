/*
 * Settings screen that serves as the passive view of a presenter. onCreate looks up the widgets,
 * registers the activity as click and seek-bar listener, and builds the presenter from interactors
 * held by the App instance. User actions are passed to the presenter, which calls back through the
 * view methods. Those methods set the seek bar, show and style the unread counter, swap the
 * subscription button's label and action, and show dialogs. The presenter is created in onCreate
 * and started in onStart, so its callbacks only reach views that were already looked up.
 */
package solnoto.fm.ui.settings;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import solnoto.fm.App;
import solnoto.fm.R;
import solnoto.fm.ui.BaseActivity;

public class SettingsActivity extends BaseActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SettingsContract.SettingsView {

    private Button aboutButton;
    private Button subscriptionButton;
    private LinearLayout writeToDeveloperButton;

    private SeekBar seekBar;
    private TextView unreadCounter;

    private SettingsContract.SettingsPresenter presenter;

    /**
     * Two fixed listeners let the subscription button change its action by swapping which one is
     * attached, so no state is checked at click time.
     */
    private View.OnClickListener purchaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onCurrentPurchaseClicked();
        }
    };

    private View.OnClickListener disableAdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onDisableAdClicked();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        unreadCounter = (TextView) findViewById(R.id.settings_number_unread_messages);
        seekBar.setOnSeekBarChangeListener(this);
        writeToDeveloperButton = (LinearLayout) findViewById(R.id.settings_write_to_developer);
        writeToDeveloperButton.setOnClickListener(this);
        aboutButton = (Button) findViewById(R.id.settings_about);
        aboutButton.setOnClickListener(this);
        // No listener is set here; the button does nothing until the presenter calls
        // showDisableAdOption or showCurrentPurchaseOption.
        subscriptionButton = (Button) findViewById(R.id.settings_button_subscription);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.action_settings);
        // The interactors come from the application context, which must be an App instance or the
        // cast throws ClassCastException.
        presenter = new SettingsPresenterImpl(this,
                this,
                ((App) getApplicationContext()).getSettingsInteractor(),
                ((App) getApplicationContext()).getChatInteractor(),
                ((App) getApplicationContext()).getBillingInteractor());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume;
        switch (item.getItemId()) {
            // The action-bar up arrow acts as back and reports the item consumed; every other item
            // goes to the superclass.
            case android.R.id.home: {
                super.onBackPressed();
                consume = true;
                break;
            }
            default: {
                consume = super.onOptionsItemSelected(item);
            }
        }
        return consume;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including a return from another screen, so the presenter can
        // refresh the view each time.
        presenter.onStart();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only the position at touch release is passed on, so one drag sends a single value. Calls to
     * setSeekBarProgress cause no echo, because onProgressChanged is empty.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        final int progress = seekBar.getProgress();
        presenter.onSeekBarProgressSelected(progress);
    }

    @Override
    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    @Override
    public void setUnreadCounterText(String counterText) {
        unreadCounter.setText(counterText);
    }

    @Override
    public void hideUnreadCounter() {
        unreadCounter.setVisibility(View.GONE);
    }

    @Override
    public void showUnreadCounterCircle() {
        // Each of the three counter shapes also makes the counter visible, so one call after
        // hideUnreadCounter is enough.
        unreadCounter.setVisibility(View.VISIBLE);
        unreadCounter.setBackgroundResource(R.drawable.ic_setting_number_unread_messages_circle);
    }

    @Override
    public void showUnreadCounterSquare() {
        unreadCounter.setVisibility(View.VISIBLE);
        unreadCounter.setBackgroundResource(R.drawable.ic_settings_number_unread_messages_square);
    }

    @Override
    public void showUnreadCounterRectangle() {
        unreadCounter.setVisibility(View.VISIBLE);
        unreadCounter.setBackgroundResource(R.drawable.ic_settings_number_unread_messages_rectangle);
    }

    @Override
    public void showDialog(DialogFragment dialogFragment) {
        // The fragment's own tag is reused as the tag of the show transaction.
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    @Override
    public void showDisableAdOption() {
        subscriptionButton.setText(R.string.settings_action_disable_ad);
        subscriptionButton.setOnClickListener(disableAdClickListener);
    }

    @Override
    public void showCurrentPurchaseOption() {
        subscriptionButton.setText(R.string.settings_action_current_purchase);
        subscriptionButton.setOnClickListener(purchaseClickListener);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id; the seek bar and the subscription button have their own
        // listeners and never arrive here.
        switch (view.getId()) {
            case R.id.settings_about: {
                presenter.onAboutClicked();
                break;
            }
            case R.id.settings_write_to_developer: {
                presenter.onWriteToDeveloperClicked();
            }
            default: {

            }
        }
    }

}
