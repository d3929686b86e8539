/*
 * Shows a promotional screen and pushes a Tag Manager event each time it is created. openLanding
 * opens the solnoto_net_download_link string in a viewer app and pushes a second event just before
 * starting it. openLanding and closeActivity both take a View, the signature used for click
 * handlers, and both finish the activity.
 */
package solnoto.fm;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class SolnotoNetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solnoto_net);
        // getSupportActionBar may be null when the theme provides no action bar.
        if(getSupportActionBar()!=null) { getSupportActionBar().setDisplayShowTitleEnabled(false); }

        // onCreate also runs again when the activity is recreated, for example after rotation, so
        // the event counts screen creations rather than distinct visits.
        final TagManager tagManager = TagManager.getInstance(this);
        tagManager.getDataLayer().push(DataLayer.mapOf("event" , "showSolnotoNetAd"));
    }

    public void openLanding(View view) {
        // Any exception, such as ActivityNotFoundException when no app can open the link, is
        // swallowed; the activity then stays open, and the click event has already been pushed
        // because the push comes before startActivity.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.solnoto_net_download_link)));
            final TagManager tagManager = TagManager.getInstance(this);
            tagManager.getDataLayer().push(DataLayer.mapOf("event" , "downloadClickSolnotoNetAd"));
            startActivity(browserIntent);
            // Finishing after startActivity removes this screen, so going back from the opened
            // link returns to the screen before it.
            finish();
        }
        catch (Exception ignored) {}
    }

    public void closeActivity(View view) {
        finish();
    }
    
}
