/*
 * Presents an info screen about audio messages: it picks a theme, inflates the layout, marks the
 * info as shown in a repository, and wires three buttons. Try-now opens the primary activity with
 * an open_chat extra, while not-now and close go back; each button logs its own event through the
 * analytics tracker fetched in onCreate.
 */
package solnoto.fm.ui.info;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import fm.solnoto.chat.ui.ChatUiUtils;
import fm.solnoto.core.domain.analytics.AnalyticsTracker;

import solnoto.fm.App;
import solnoto.fm.R;
import solnoto.fm.ui.primary.PrimaryActivity;

public class AudioMessagesInfoActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so onResume and the click handlers rely on onCreate having run first.
     */
    @NonNull
    private AnalyticsTracker eventTracker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme mode 1 selects the dark theme
        if (((App) getApplicationContext()).getThemeInteractor().getTheme() != 1) {
            setTheme(R.style.Theme_SolnotoFm_Light_DarkBars);
        } else {
            setTheme(R.style.Theme_SolnotoFm_DarkBars);
        }
        // Inflated after setTheme so the views and the colorSurface lookup below resolve against
        // the chosen theme.
        setContentView(R.layout.activity_info);
        App app = (App) getApplication();
        eventTracker = app.getAnalyticsTracker();
        eventTracker.logLifecycleEvent("onCreate", getClass().getSimpleName());
        // Set when the screen is created, not on a button press, so it is recorded even if the
        // user leaves without choosing.
        app.getAudioMessagesInfoRepository().setInfoShown();

        MaterialButton buttonTryNow = findViewById(R.id.button_try_now);
        buttonTryNow.setOnClickListener(this::onTryNowClicked);
        findViewById(R.id.button_not_now).setOnClickListener(this::onNotNowClicked);
        findViewById(R.id.button_close).setOnClickListener(this::onCloseClicked);
        ImageView gradientImage = findViewById(R.id.image_gradient);
        // MULTIPLY tints the gradient pixels by the current theme's surface colour.
        gradientImage.setColorFilter(ChatUiUtils.getColorFromAttr(this, R.attr.colorSurface), PorterDuff.Mode.MULTIPLY);
    }

    private void onTryNowClicked(View view) {
        trackEvent("tryNow");
        Intent intent = new Intent(this, PrimaryActivity.class);
        intent.putExtra("open_chat", true);
        startActivity(intent);
    }

    private void onNotNowClicked(View view) {
        trackEvent("later");
        onBackPressed();
    }

    private void onCloseClicked(View view) {
        trackEvent("close");
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventTracker.logLifecycleEvent("onResume", getClass().getSimpleName());
    }

    /**
     * Each button's event name goes out under the same fixed category.
     */
    private void trackEvent(@NonNull String chEv) {
        eventTracker.logEvent(chEv, "audioMesInfo");
    }
}
