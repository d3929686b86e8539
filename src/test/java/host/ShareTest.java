package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import solnoto.fm.R;
import solnoto.fm.util.ShareResultBroadcastReceiver;

/**
 * Sharing the playing track from the player opens the system's share picker, which tells the
 * app's share-result receiver which target was chosen, with the station and track.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharingATrackTellsTheReceiverTheChosenTarget() throws Exception {
        try (AppHost host = new AppHost()) {
            PlayedStation played = PlayedStation.play(host);
            // A stream station's track can be shared: its button shows.
            View share = played.player.activity.findViewById(R.id.player_share);
            assertEquals(View.VISIBLE, share.getVisibility());
            share.performClick();
            host.settle();
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

            // The picker reports the chosen target through the sender the app gave it.
            IntentSender sender = chooser.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER);
            ComponentName target = new ComponentName("org.telegram.messenger", "org.telegram.ui.LaunchActivity");
            sender.sendIntent(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, target), null, null);
            host.settle();
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Intent result = sent.stream().filter(intent -> intent.getComponent() != null
                    && ShareResultBroadcastReceiver.class.getName().equals(intent.getComponent().getClassName()))
                    .findFirst().orElseThrow(() -> new AssertionError(sent));
            // The manifest declares it (this throws otherwise), so the system hands it the result.
            RuntimeEnvironment.getApplication().getPackageManager().getReceiverInfo(result.getComponent(), 0);
            assertEquals(target, result.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT));
            assertEquals(played.station.get("alias").getAsString(), result.getStringExtra("station_alias"));
            assertTrue(result.getStringExtra("track_name"), played.player.texts.stream().anyMatch(
                    text -> result.getStringExtra("track_name").contains(text)));
        }
    }
}
