/*
 * Queues a one-off MonitoringWorker job carrying the session id, CDN domain and client id, at most
 * once every 12 hours. setSessionId must be called first; until then scheduleReport does nothing.
 * The time of the last queued report is kept in SharedPreferences under "last_time".
 */
package app.monitoring;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import fm.solnoto.monitoring.MonitoringWorker;

import java.util.concurrent.TimeUnit;

public class CdnMonitoringScheduler {

    @NonNull
    private final Context context;
    @NonNull
    private final String cdnDomain;
    @NonNull
    private final String clientId;
    @Nullable
    private String sessionId = null;
    @NonNull
    private final SharedPreferences preferences;

    private final String workName;

    public CdnMonitoringScheduler(@NonNull Context context,
                                  @NonNull String cdnDomain,
                                  @NonNull String clientId,
                                  @NonNull SharedPreferences preferences) {
        this.context = context;
        this.cdnDomain = cdnDomain;
        this.clientId = clientId;
        this.preferences = preferences;
        this.workName = context.getPackageName() + ".cdn_monitoring";
    }

    /**
     * Opens the private preferences file named after the package plus ".cdn_monitor".
     */
    public static SharedPreferences openPreferences(@NonNull Context context) {
        String PREF = context.getApplicationInfo().packageName + ".cdn_monitor";
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * Integer division drops remainders: 90,000,000 ms gives 1500 minutes, and 119,999 ms gives 1.
     */
    private long toMinutes(long millis) {
        return millis / 60 / 1000;
    }

    public void scheduleReport() {
        // Passes when more than 720 minutes have gone by. With no saved time the default 0 makes
        // the first call pass. A report 11 hours back gives 660 minutes and is skipped.
        if (sessionId != null &&
                toMinutes(System.currentTimeMillis() - preferences.getLong("last_time", 0)) > 60 * 12) {
            // The time is saved before queuing, so the 12-hour wait starts even if the work never
            // runs.
            preferences.edit()
                    .putLong("last_time", System.currentTimeMillis()).apply();
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.NOT_ROAMING)
                    .build();
            Data data = new Data.Builder()
                    .putString("sid", sessionId)
                    .putString("appCdnDomain", cdnDomain)
                    .putString("cl", clientId)
                    .build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MonitoringWorker.class)
                    .setInitialDelay(3, TimeUnit.SECONDS)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build();
            // KEEP ignores this request while work under the same unique name is unfinished.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork(workName, ExistingWorkPolicy.KEEP, request);
        }
    }

    public void setSessionId(@NonNull String sessionId) {
        this.sessionId = sessionId;
    }
}
