package host;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import ct.AppContainer;

/**
 * The main screen schedules the CDN monitoring report; WorkManager runs the monitoring worker once,
 * after its delay. It asks the monitoring service (the stand-in) which host to measure for the
 * app's CDN domain and, as nothing answers on port 80 of that host on this machine, fails without
 * a report; within twelve hours no other report is scheduled.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitoringWorkerTest {

    @Test
    public void startSchedulesTheMonitoringWorkerWhichRunsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process: WorkManager starts on its first use, with the app's configuration.
        Configuration config = ((Configuration.Provider) app).getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        // The active network names a DNS server, as a device's does.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        LinkProperties link = new LinkProperties();
        link.setDnsServers(Collections.singletonList(InetAddress.getLoopbackAddress()));
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), link);
        try (AppHost host = new AppHost()) {
            host.start();
            List<WorkInfo> scheduled = WorkManager.getInstance(app)
                    .getWorkInfosForUniqueWork(app.getPackageName() + ".cdn_monitoring").get(5, SECONDS);
            assertEquals(1, scheduled.size());
            WorkInfo work = scheduled.get(0);
            for (int wait = 0; wait < 100 && !work.getState().isFinished(); wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(100);
                work = WorkManager.getInstance(app).getWorkInfoById(work.getId()).get(5, SECONDS);
            }
            assertEquals(WorkInfo.State.FAILED, work.getState());
            assertEquals(Collections.singletonList("radio2.radio.example"), host.backend().monitoringQueries());
            assertTrue(host.backend().monitoringReports().isEmpty());

            // Within twelve hours of it no other report is scheduled.
            AppContainer.from(app).provideCdnMonitoringScheduler().scheduleReport();
            List<WorkInfo> after = WorkManager.getInstance(app)
                    .getWorkInfosForUniqueWork(app.getPackageName() + ".cdn_monitoring").get(5, SECONDS);
            assertEquals(1, after.size());
            assertEquals(work.getId(), after.get(0).getId());
        }
    }
}
