/*
 * Hosts the app's main screen: a bottom navigation bar whose tabs swap fragments into one
 * container, an ad banner slot, and two badges on the chat and settings tabs. onCreate builds a
 * presenter from the application's interactors, picks the theme, wires the tab listener and
 * selects the first tab from the launching intent. When banner or interstitial ad interactors
 * exist, the presenter is wrapped in a decorator before onViewCreated, so every later lifecycle
 * call reaches the wrapper. The presenter drives the view back through the PrimaryView methods for
 * badges, the banner and the rewarded dialog.
 */
package solnoto.fm.ui.primary;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import solnoto.fm.R;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import fm.solnoto.chat.ui.chat.ChatFragment;
import fm.solnoto.core.domain.ads.AdsActivityHandler;
import analytics.AnalyticsEvent;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import solnoto.fm.App;
import solnoto.fm.ui.BaseActivity;
import solnoto.fm.ui.rewarded.RewardedVideoDialog;
import solnoto.fm.ui.settings.SettingsFragment;
import solnoto.fm.ui.stations.stream.StreamStationsFragment;
import solnoto.fm.ui.stations.stream.StreamStationsFragment3;

public class PrimaryActivity extends BaseActivity implements PrimaryView {

    private App app;
    private PrimaryPresenter presenter;

    private FrameLayout bannerContainer;

    @NonNull
    private BottomNavigationView bottomNavigation;

    @NonNull
    private View chatBadge;

    @NonNull
    private View settingsBadge;

    /**
     * Extras from an intent that asked to open chat, waiting for the chat tab's listener to pass
     * them to ChatFragment; null when nothing is waiting.
     */
    @Nullable
    private Bundle pendingChatExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (App) getApplicationContext();
        AdsActivityHandler adsActivityHandler = app.getAdsActivityHandler();
        if (adsActivityHandler != null) {
            adsActivityHandler.setActivity(this);
        }

        presenter = new PrimaryPresenterImpl(this, this, app.getChatComponent().getChatInteractor(),
                app.getStationsInteractor(), app.getSettingsInteractor(), app.getRewardedInteractor(),
                app.getPremiumInteractor(), app.getAppUpdateInteractor(), app.getRateAppInteractor(),
                app.getPushInteractor(), app.getStartupInteractor(), app.getAnalyticsInteractor());

        // The theme has to be set before the content view is inflated so inflated views pick it
        // up. A theme value of 1 selects the dark-bars theme and any other value the light one.
        if (app.getThemeInteractor().getTheme() != 1) {
            this.setTheme(R.style.Theme_SolnotoFm_Light_DarkBars);
        } else {
            this.setTheme(R.style.Theme_SolnotoFm_DarkBars);
        }

        setContentView(2131558433);

        bannerContainer = findViewById(R.id.container_ad);
        bottomNavigation = findViewById(R.id.bottom_view_bar);

        BottomNavigationItemView chatItem = bottomNavigation.findViewById(R.id.menu_chat);
        // The badge is inflated without attaching and then added to the tab item by hand.
        // INVISIBLE rather than GONE keeps its space while it is hidden.
        chatBadge = LayoutInflater.from(this).inflate(2131558594, chatItem, false);
        chatBadge.setVisibility(View.INVISIBLE);
        chatItem.addView(chatBadge);

        BottomNavigationItemView settingsItem =
                bottomNavigation.findViewById(R.id.menu_settings);
        settingsBadge = LayoutInflater.from(this).inflate(2131558594,
                settingsItem, false);
        settingsBadge.setVisibility(View.INVISIBLE);
        settingsItem.addView(settingsBadge);

        // The listener is registered before any setSelectedItemId call, because selecting a tab is
        // what triggers showFragment. Each selection builds a new fragment instance, and an
        // unknown id returns false so the item is not selected.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_stations:
                    showFragment(new StreamStationsFragment());
                    return true;
                case R.id.menu_local:
                    showFragment(new solnoto.fm.ui.stations.local.LocalStationsFragment());
                    return true;
                case R.id.menu_favorite:
                    showFragment(new StreamStationsFragment3());
                    return true;
                case R.id.menu_settings:
                    hideSettingsBadge();
                    showFragment(new SettingsFragment());
                    return true;
                case R.id.menu_chat:
                    hideChatBadge();
                    // Extras from an "open chat" intent are handed to the chat screen only once
                    Fragment chatFragment = new ChatFragment();
                    chatFragment.setArguments(pendingChatExtras);
                    pendingChatExtras = null;
                    showFragment(chatFragment);
                    return true;
            }
            return false;
        });

        boolean openChat = getIntent().getBooleanExtra("open_chat", false);

        // pendingChatExtras must be stored before the chat tab is selected, since selection runs
        // the listener that consumes it.
        if (openChat) {
            pendingChatExtras = getIntent().getExtras();
            bottomNavigation.setSelectedItemId(R.id.menu_chat);
        } else {
            bottomNavigation.setSelectedItemId(R.id.menu_stations);
        }

        String action = getIntent().getAction();
        // A launch with this action shows the dialog straight away, logging analytics only when
        // the intent says it came from a notification.
        if (action != null && action.equals("open_rewarded_dialog")) {
            showRewardedDialog(getIntent().getBooleanExtra("opened_from_notification", false));
        }

        // Wrap the presenter when at least one of the optional dependencies is available
        if (app.getBannerAdsInteractor() != null || app.getInterstitialAdsInteractor() != null) {
            presenter = new PrimaryPresenterDecorator(presenter, this,
                    this, app.getBannerAdsInteractor(),
                    app.getInterstitialAdsInteractor(), app.getAdsSettingsInteractor());
        }

        // The bottom bar is removed from the layout while the soft keyboard is open and brought
        // back once it closes.
        KeyboardVisibilityEvent.setEventListener(this, isKeyboardOpen -> {
            if (isKeyboardOpen) {
                bottomNavigation.setVisibility(View.GONE);
            } else {
                bottomNavigation.setVisibility(View.VISIBLE);
            }
        });

        presenter.onViewCreated();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, a new intent without the chat flag leaves the current tab as it is.
        if (intent.getBooleanExtra("open_chat", false)) {
            pendingChatExtras = intent.getExtras();
            bottomNavigation.setSelectedItemId(R.id.menu_chat);
        }

        String action = intent.getAction();
        if (action != null && action.equals("open_rewarded_dialog")) {
            // Here the request goes through the presenter instead of opening the dialog directly
            // as onCreate does.
            presenter.onRewardedDialogRequested();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each fragment currently held by the support manager receives the same result, whichever
        // one made the request.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Reselects the tab saved under "opened_item", which runs the listener again and
            // rebuilds that tab's fragment. If the key is absent, getInt yields 0.
            bottomNavigation.setSelectedItemId(savedInstanceState.getInt("opened_item"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with onRestoreInstanceState through the "opened_item" key.
        outState.putInt("opened_item", bottomNavigation.getSelectedItemId());
    }

    @Override
    public boolean wasAppStarted() {
        // Reads a flag from the launching intent; false when the extra is absent. wasThemeChanged
        // below works the same way.
        return getIntent().getBooleanExtra("appWereStarted", false);
    }

    @Override
    public boolean wasThemeChanged() {
        return getIntent().getBooleanExtra("wasChangeTheme", false);
    }

    @Override
    public void showBanner(@NonNull View bannerView) {
        // The banner view is added before the container is shown; hideBanner reverses this by
        // hiding first and then removing every child, so a later showBanner starts empty.
        bannerContainer.addView(bannerView);
        bannerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBanner() {
        bannerContainer.setVisibility(View.GONE);
        bannerContainer.removeAllViews();
    }

    @Override
    public void showRewardedDialog(boolean sendAnalytic) {
        if (sendAnalytic) {
            app.getAnalyticsInteractor().logRecord(
                    new AnalyticsEvent("rewarded_premium_activate", "notification"));
        }
        new RewardedVideoDialog().showDialog(getSupportFragmentManager());
    }

    private void showFragment(@NonNull Fragment fragment) {
        // Replaces whatever is in the container with a fade in and out, so only one tab fragment
        // is shown at a time.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void showSettingsBadge() {
        settingsBadge.setVisibility(View.VISIBLE);
    }

    public void hideSettingsBadge() {
        settingsBadge.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showChatBadge() {
        // No badge is shown while the chat tab is already selected, and selecting that tab hides
        // it again through hideChatBadge.
        if (bottomNavigation.getSelectedItemId() != R.id.menu_chat) {
            chatBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideChatBadge() {
        chatBadge.setVisibility(View.INVISIBLE);
    }

}
