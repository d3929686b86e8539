package vigo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.List;

import vigoqos.VigoQosServer;

/**
 * The SDK's report sender: a report that finds no server is kept and sent again once a later report
 * gets an answer, so the QoS server receives both.
 */
@RunWith(RobolectricTestRunner.class)
public class UriReporterTest {

    @Test
    public void reportThatFoundNoServerIsResentAfterTheNextOneIsAnswered() throws Exception {
        VigoQosServer qos = new VigoQosServer(Paths.get("stubs/vigoqos/qos.json"), Clock.systemUTC());
        int port = qos.start(0);
        qos.stop();
        UriReporter reporter = new UriReporter();
        reporter.send(entry(port, "first"));
        Thread.sleep(500);

        qos = new VigoQosServer(Paths.get("stubs/vigoqos/qos.json"), Clock.systemUTC());
        qos.start(port);
        try {
            reporter.send(entry(port, "second"));
            long deadline = System.currentTimeMillis() + 10_000;
            while (qos.reports().size() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            List<VigoQosServer.Received> reports = qos.reports();
            assertEquals(2, reports.size());
            assertArrayEquals("second".getBytes(StandardCharsets.UTF_8), reports.get(0).payload);
            assertArrayEquals("first".getBytes(StandardCharsets.UTF_8), reports.get(1).payload);
        } finally {
            qos.stop();
        }
    }

    private static UriEntry entry(int port, String report) {
        UriEntry entry = new UriEntry();
        entry.uri = Uri.parse("http://127.0.0.1:" + port + "/uxzoom/3/notify").buildUpon()
                .appendQueryParameter("svcid", "radio")
                .appendQueryParameter("pb", Base64.encodeToString(report.getBytes(StandardCharsets.UTF_8),
                        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP))
                .build();
        return entry;
    }
}
