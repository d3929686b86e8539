package host;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import ct.AppContainer;

/**
 * The main screen schedules the CDN monitoring report; WorkManager runs the monitoring worker once,
 * after its delay. It asks the monitoring service (the stand-in) which host to measure for the
 * app's CDN domain, measures that host (the CDN edge stand-in) and the route to it, and sends one
 * report; within twelve hours no other report is scheduled.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitoringWorkerTest {

    @Test
    public void startSchedulesTheMonitoringWorkerWhichRunsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process: WorkManager starts on its first use, with the app's configuration.
        Configuration config = ((Configuration.Provider) app).getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        try (AppHost host = new AppHost()) {
            host.start();
            List<WorkInfo> scheduled = WorkManager.getInstance(app)
                    .getWorkInfosForUniqueWork(app.getPackageName() + ".cdn_monitoring").get(5, SECONDS);
            assertEquals(1, scheduled.size());
            WorkInfo work = scheduled.get(0);
            // The worker's pings (five to the edge, the route, five to each hop) take some seconds.
            for (int wait = 0; wait < 300 && !work.getState().isFinished(); wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(100);
                work = WorkManager.getInstance(app).getWorkInfoById(work.getId()).get(5, SECONDS);
            }
            assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
            assertEquals(Collections.singletonList("radio2.radio.example"), host.backend().monitoringQueries());
            List<JsonObject> reports = host.backend().monitoringReports();
            assertEquals(1, reports.size());
            JsonObject report = reports.get(0);
            assertEquals(app.getPackageName(), report.get("cl").getAsString());
            assertEquals("127.0.0.1", report.get("target_domain").getAsString());
            assertEquals("127.0.0.1", report.get("e").getAsString());
            assertEquals("127.0.0.1", report.get("r").getAsString());
            assertTrue(report.get("rtt").getAsString(), report.get("rtt").getAsString().matches("[0-9.]+(,[0-9.]+){4}"));
            assertEquals("127.0.0.1", report.getAsJsonArray("tr").get(0).getAsJsonObject().get("ip").getAsString());

            // Within twelve hours of it no other report is scheduled.
            AppContainer.from(app).provideCdnMonitoringScheduler().scheduleReport();
            List<WorkInfo> after = WorkManager.getInstance(app)
                    .getWorkInfosForUniqueWork(app.getPackageName() + ".cdn_monitoring").get(5, SECONDS);
            assertEquals(1, after.size());
            assertEquals(work.getId(), after.get(0).getId());
        }
    }
}
