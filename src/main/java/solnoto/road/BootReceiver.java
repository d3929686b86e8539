package solnoto.road;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import solnoto.road.service.RoadService;

/**
 * Broadcast receiver to start road service after device reboot.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Runs on every broadcast this receiver gets, without checking the intent action, so the
        // manifest filter alone decides when loading resumes.
        RoadService.ServiceStarter.continueLoading(context);
    }

}
