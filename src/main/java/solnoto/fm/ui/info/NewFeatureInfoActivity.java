/*
 * Shows a screen announcing a new feature, and tells the new-feature interactor it has been shown
 * once the layout is set. An event is tracked each time the screen resumes. The action button logs
 * an event, opens GreetingCardActivity and closes this screen. The close and back views, like the
 * system back action, go through onBackPressed, which also reopens the player for the current
 * station when one exists.
 */
package solnoto.fm.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import fm.solnoto.core.domain.analytics.EventTracker;
import fm.solnoto.core.entity.analytics.TrackingEvent;
import fm.solnoto.core.entity.station.StationInfo;

import solnoto.fm.App;
import solnoto.fm.R;
import solnoto.fm.ui.greetingcards.GreetingCardActivity;
import solnoto.fm.ui.player.PlayerActivity;

public class NewFeatureInfoActivity extends AppCompatActivity {

    @Nullable
    private EventTracker tracker;

    @Override
    public void onBackPressed() {
        // Default back handling runs first, so the player is started as this screen leaves.
        super.onBackPressed();
        StationInfo stationInfo = ((App) getApplication()).getCurrentStationInteractor().getCurrentStation();
        // With no current station, the user just leaves this screen and no player is opened.
        if (stationInfo != null) {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("stationId", stationInfo.getId());
            intent.putExtra("KEY_EXTRA_STATION_TYPE", stationInfo.getType());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_feature);

        App app = (App) getApplication();
        tracker = app.getEventTracker();
        // This runs on every creation, including recreation after a configuration change.
        app.getNewFeatureInteractor().onNewFeatureShown();

        final MaterialButton createGreetingCardButton = findViewById(R.id.actionNewFeatureButton);
        createGreetingCardButton.setOnClickListener(view -> {
            tracker.trackEvent(new TrackingEvent("", ""));
            startActivity(new Intent(NewFeatureInfoActivity.this, GreetingCardActivity.class));
            // Finishing removes this screen from the back stack, so backing out of greeting cards
            // does not return here.
            finish();
        });

        final View close = findViewById(R.id.closeNewFeatureButton);
        // Both views reuse onBackPressed so that every exit except the action button reopens the
        // player.
        close.setOnClickListener(view -> {
            onBackPressed();
        });

        final View back = findViewById(R.id.newFeatureBack);
        back.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracker is assigned in onCreate, which always runs before onResume.
        if (tracker != null) {
            tracker.trackEvent(new TrackingEvent(""));
        }
    }
}
