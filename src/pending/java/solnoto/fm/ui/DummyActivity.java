/*
 * Activity that only starts and binds the playback service, then finishes at once. When the
 * connection arrives, it tells the service through onDummyActivityBound.
 */
package solnoto.fm.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import solnoto.fm.service.player.SolnotoFmPlaybackService;

public class DummyActivity extends android.support.v7.app.AppCompatActivity {

    private ServiceConnection serviceConnection = new ServiceConnection() {
        SolnotoFmPlaybackService playbackService;
        boolean bound = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the service to return its PlaybackBinder from onBind.
            playbackService = ((SolnotoFmPlaybackService.PlaybackBinder) service).getService();
            if (playbackService != null) {
                playbackService.onDummyActivityBound();
            }
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds to the playback service and closes right away
        Intent intent = new Intent(this, SolnotoFmPlaybackService.class);
        // The custom action marks this bind request, while the intent names the service class
        // directly.
        intent.setAction("solnoto.player.service.PlaybackService.bindDummyActivity");
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        // finish is called before onServiceConnected, since the connection callback arrives later
        // on the main thread.
        finish();
    }
}
