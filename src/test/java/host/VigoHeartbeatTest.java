package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.SharedPrefsSettings;
import solnoto.fm.R;
import vigoqos.VigoQosServer;

/**
 * A station played from the start sends the vigo SDK's playback reports of its session to the
 * QoS server stand-in, with the stream quality of the settings (low: 32 kbps) and the stream's host, and the end report
 * when the player stops it; then the session is over.
 */
@RunWith(RobolectricTestRunner.class)
public class VigoHeartbeatTest {

    @Test
    public void playingStationSendsHeartbeatsAndItsEndReport() throws Exception {
        try (AppHost host = new AppHost()) {
            new SharedPrefsSettings(RuntimeEnvironment.getApplication(), 1, 0).setStreamingQuality(0);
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
            assertTrue("no report of the 32 kbps stream from its host", reportsContent(qos, (byte) 1, "127.0.0.1"));
            String service = RuntimeEnvironment.getApplication().getPackageName();
            for (VigoQosServer.Received report : qos.reports()) {
                assertEquals(service, report.params.get("svcid"));
            }
            host.settle();
            assertEquals(ended, playbackReports(qos));
        }
    }

    /** Whether a playback report's content section (type 2, its length, 1, quality, bitrate, duration, host) names them. */
    private static boolean reportsContent(VigoQosServer qos, byte quality, String host) {
        byte[] named = host.getBytes(StandardCharsets.UTF_8);
        for (VigoQosServer.Received report : qos.reports()) {
            byte[] p = report.payload;
            for (int i = 0; report.kind.equals("pb") && i + 18 + named.length <= p.length; i++) {
                if (p[i] == 2 && p[i + 1] == 0 && p[i + 6] == 1 && p[i + 7] == quality && p[i + 16] == named.length
                        && Arrays.equals(Arrays.copyOfRange(p, i + 18, i + 18 + named.length), named)) return true;
            }
        }
        return false;
    }

    private static int playbackReports(VigoQosServer qos) {
        int count = 0;
        for (VigoQosServer.Received report : qos.reports()) {
            if (report.kind.equals("pb")) count++;
        }
        return count;
    }
}
