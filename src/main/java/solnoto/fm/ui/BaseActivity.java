package solnoto.fm.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the older screens (the tabbed main screen and the settings screen).
 */
public abstract class BaseActivity extends AppCompatActivity {
}
