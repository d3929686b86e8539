/*
 * Hosts TutorialFragment in R.id.container and finishes when the fragment reports a skip. The
 * fragment instance is saved under a fixed key and fetched back on recreation, so onCreate and
 * onSaveInstanceState must keep using the same key.
 */
package solnoto.fm.ui.tutorial;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.bindings.Limits;

import solnoto.fm.R;

public class TutorialActivity extends AppCompatActivity implements TutorialFragment.SkipListener{

    private Fragment fragment;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Orientation comes from Limits.getLimit() and is applied before the fragment is attached.
        setRequestedOrientation(Limits.getLimit());
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "CustomTutorialFragment");
        } else {
            // On first launch a new fragment is made; in both branches it is then placed with
            // replace, so the container holds just this one.
            fragment = new TutorialFragment();
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "CustomTutorialFragment", fragment);
    }

    @Override
    public void onSkip() {
        finish();
    }
}
