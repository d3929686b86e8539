package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solnoto.fm.R;
import vigoqos.VigoQosServer;

/**
 * A station played from the start sends the vigo SDK's playback reports of its session to the
 * QoS server stand-in, and the end report when the player stops it; then the session is over.
 */
@RunWith(RobolectricTestRunner.class)
public class VigoHeartbeatTest {

    @Test
    public void playingStationSendsHeartbeatsAndItsEndReport() throws Exception {
        try (AppHost host = new AppHost()) {
            PlayedStation played = PlayedStation.play(host);
            VigoQosServer qos = AppHost.qos();
            host.settleUntil(() -> playbackReports(qos) >= 2);
            int whilePlaying = playbackReports(qos);
            assertTrue("reports while playing: " + whilePlaying, whilePlaying >= 2);

            played.player.activity.findViewById(R.id.player_play).performClick();
            host.deliverStartedServices();
            host.settleUntil(() -> playbackReports(qos) > whilePlaying);
            int ended = playbackReports(qos);
            assertTrue("no end report", ended > whilePlaying);
            String service = RuntimeEnvironment.getApplication().getPackageName();
            for (VigoQosServer.Received report : qos.reports()) {
                assertEquals(service, report.params.get("svcid"));
            }
            host.settle();
            assertEquals(ended, playbackReports(qos));
        }
    }

    private static int playbackReports(VigoQosServer qos) {
        int count = 0;
        for (VigoQosServer.Received report : qos.reports()) {
            if (report.kind.equals("pb")) count++;
        }
        return count;
    }
}
