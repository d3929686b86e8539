package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.android.exoplayer2.ExoPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.heartbeat.HeartbeatSession;
import player2.StopReason;
import vigo.sdk.FeedbackActivity;
import vigoqos.VigoQosServer;

/**
 * With the poll popup on (remote flag vigo_poll_popup_enabled), pausing a playing station ends
 * the vigo SDK's session with its survey: the survey screen opens, and the rating given reaches
 * the QoS server stand-in; a low rating goes on to the select and comment questions, whose answers
 * reach it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VigoSurveyTest {

    @Test
    public void surveyOpenedOnPauseSendsItsAnswers() throws Exception {
        try (AppHost host = new AppHost()) {
            Application app = RuntimeEnvironment.getApplication();
            AppHost.Screen screen = host.open(surveyOnPause(host));
            assertTrue(screen.texts.toString(), screen.texts.contains("How did the station sound?"));

            host.settle();
            ((RatingBar) screen.activity.findViewById(vigo.sdk.R.id.rate_bar)).setRating(2);
            screen.activity.findViewById(vigo.sdk.R.id.send_button).performClick();
            VigoQosServer qos = AppHost.qos();
            host.settleUntil(() -> answer(qos, "rate") != null);
            assertEquals("2", answer(qos, "rate").params.get("rate"));
            assertEquals(app.getPackageName(), answer(qos, "rate").params.get("svcid"));

            host.settle();
            screen = host.look(screen.activity);
            assertTrue(screen.texts.toString(), screen.texts.containsAll(List.of("What went wrong?", "Poor sound")));
            ((CheckBox) screen.activity.findViewById(1)).setChecked(true);
            screen.activity.findViewById(vigo.sdk.R.id.send_button).performClick();
            host.settleUntil(() -> answer(qos, "answers") != null);
            assertEquals("Poor sound", answer(qos, "answers").params.get("answer_text"));

            host.settle();
            screen = host.look(screen.activity);
            assertTrue(screen.texts.toString(), screen.texts.contains("Anything else?"));
            ((EditText) screen.activity.findViewById(vigo.sdk.R.id.o)).setText("Cuts out at night");
            screen.activity.findViewById(vigo.sdk.R.id.send_button).performClick();
            host.settleUntil(() -> answer(qos, "feedback") != null);
            assertEquals("Cuts out at night", answer(qos, "feedback").params.get("feedback"));
        }
    }

    /** Starts the app, plays a station and pauses it; returns the survey the SDK then starts. */
    static Intent surveyOnPause(AppHost host) throws Exception {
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

    private static VigoQosServer.Received answer(VigoQosServer qos, String param) {
        for (VigoQosServer.Received answer : qos.answers()) {
            if (!"-127".equals(answer.params.get(param)) && answer.params.containsKey(param)) return answer;
        }
        return null;
    }
}
