package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.RatingBar;

import com.google.android.exoplayer2.ExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.heartbeat.HeartbeatSession;
import player2.StopReason;
import vigo.sdk.FeedbackActivity;
import vigoqos.VigoQosServer;

/**
 * With the poll popup on (remote flag vigo_poll_popup_enabled), pausing a playing station ends
 * the vigo SDK's session with its survey: the survey screen opens, and the rating given reaches
 * the QoS server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VigoSurveyTest {

    @Test
    public void surveyOpenedOnPauseSendsTheRating() throws Exception {
        try (AppHost host = new AppHost()) {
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
            AppHost.Screen screen = host.open(survey);
            assertTrue(screen.texts.toString(), screen.texts.contains("How did the station sound?"));

            host.settle();
            ((RatingBar) screen.activity.findViewById(vigo.sdk.R.id.rate_bar)).setRating(4);
            screen.activity.findViewById(vigo.sdk.R.id.send_button).performClick();
            VigoQosServer qos = AppHost.qos();
            host.settleUntil(() -> rated(qos) != null);
            VigoQosServer.Received answer = rated(qos);
            assertEquals("4", answer.params.get("rate"));
            assertEquals(app.getPackageName(), answer.params.get("svcid"));
        }
    }

    private static VigoQosServer.Received rated(VigoQosServer qos) {
        for (VigoQosServer.Received answer : qos.answers()) {
            if (!"-127".equals(answer.params.get("rate")) && answer.params.containsKey("rate")) return answer;
        }
        return null;
    }
}
