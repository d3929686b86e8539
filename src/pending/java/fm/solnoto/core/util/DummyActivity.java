/*
 * Opens a short-lived activity whose only job is to bind to the playback service using a dedicated
 * action string. Once the binding connects, it calls onDummyActivityBound on the service, and the
 * activity finishes right away.
 */
package fm.solnoto.core.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import fm.solnoto.core.service.player.SolnotoFmPlaybackService;

public class DummyActivity extends Activity {

    /**
     * Holds the bound service and a connected flag. Only the two callbacks below set them, and
     * nothing else in this class reads them.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        boolean connected = false;
        SolnotoFmPlaybackService service;

        @Override
        public void onServiceConnected(ComponentName componentName,
                IBinder binder) {
            // The cast assumes the service returns its own binder type; any other binder throws
            // ClassCastException here.
            service = ((SolnotoFmPlaybackService.PlaybackBinder) binder).getService();
            if (service != null) {
                service.onDummyActivityBound();
            }

            // Set even when getService returned null, so connected alone does not prove service is
            // usable.
            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            connected = false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, SolnotoFmPlaybackService.class);
        // The intent is explicit, so the class picks the service and the action only travels as
        // extra data.
        intent.setAction("solnoto.player.service.PlaybackService.bindDummyActivity");
        bindService(intent, serviceConnection, 1);

        // The activity only triggers the binding and closes right away.
        finish();
    }
}
