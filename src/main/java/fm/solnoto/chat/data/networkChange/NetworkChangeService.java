package fm.solnoto.chat.data.networkChange;

import android.app.job.JobParameters;
import android.app.job.JobService;

import network.NetworkMonitor;

public class NetworkChangeService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        NetworkMonitor.dispatchConnectionState(getApplicationContext());
        // The state is told synchronously, so the job is done when this returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // True asks the system to reschedule a stopped job.
        return true;
    }
}
