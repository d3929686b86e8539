package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.CheckBox;
import android.widget.RatingBar;

import com.google.android.exoplayer2.ExoPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.heartbeat.HeartbeatSession;
import player2.StopReason;
import vigo.sdk.FeedbackActivity;

/**
 * The vigo SDK's survey, opened on pause after a low rating, restored from its saved state (in a
 * class of its own: the SDK keeps its first survey's state for the rest of the process).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VigoSurveyRestoreTest {

    // The select question shown after a low rating comes back when the survey is restored from its
    // saved state (as after the system ended the app in the background), and answering it leads
    // on to the comment question.
    @Test
    public void selectQuestionComesBackFromSavedState() throws Exception {
        try (AppHost host = new AppHost()) {
            Intent survey = surveyOnPause(host);
            ActivityController<FeedbackActivity> shown = Robolectric.buildActivity(FeedbackActivity.class, survey).setup();
            host.settle();
            rateLow(host, shown.get());

            Bundle saved = new Bundle();
            shown.pause().stop().saveInstanceState(saved).destroy();
            Parcel parcel = Parcel.obtain();
            parcel.writeBundle(saved);
            parcel.setDataPosition(0);
            FeedbackActivity restored = Robolectric.buildActivity(FeedbackActivity.class, survey)
                    .setup(parcel.readBundle(FeedbackActivity.class.getClassLoader())).get();
            host.settle();
            AppHost.Screen screen = host.look(restored);
            assertTrue(screen.texts.toString(), screen.texts.containsAll(List.of("What went wrong?", "Poor sound")));

            ((CheckBox) restored.findViewById(1)).setChecked(true);
            restored.findViewById(vigo.sdk.R.id.send_button).performClick();
            host.settle();
            screen = host.look(restored);
            assertTrue(screen.texts.toString(), screen.texts.contains("Anything else?"));
        }
    }

    /** Starts the app, plays a station and pauses it; returns the survey the SDK then starts. */
    private static Intent surveyOnPause(AppHost host) throws Exception {
        host.start();
        Application app = RuntimeEnvironment.getApplication();
        HeartbeatSession heartbeat = new HeartbeatSession(app, app.getPackageName(), true);
        heartbeat.setGaid("listener-1");
        heartbeat.startHeartbeat(new ExoPlayer.Builder(app).build(), "aac_64.wav", false);
        host.settle();
        heartbeat.setPlace(StopReason.PausePressedOnlineStation);
        host.settle();
        Intent survey = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), survey.getComponent().getClassName());
        return survey;
    }

    /** Gives the survey on screen a rating of 2 and sends it; returns the screen that follows. */
    private static AppHost.Screen rateLow(AppHost host, Activity survey) throws Exception {
        host.settle();
        ((RatingBar) survey.findViewById(vigo.sdk.R.id.rate_bar)).setRating(2);
        survey.findViewById(vigo.sdk.R.id.send_button).performClick();
        host.settle();
        AppHost.Screen screen = host.look(survey);
        assertTrue(screen.texts.toString(), screen.texts.contains("What went wrong?"));
        return screen;
    }
}
