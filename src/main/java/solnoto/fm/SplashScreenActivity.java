/*
 * Shows a splash screen with custom fonts while the Tag Manager container loads, preferring a
 * fresh copy over the bundled default_container resource. On success the holder is stored in
 * ContainerHolderSingleton, which MainActivity checks on resume. MainActivity is then started no
 * sooner than 2 seconds after loading began. On failure an error dialog is shown and the splash
 * stays open.
 */
package solnoto.fm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

import solnoto.fm.tools.ContainerHolderSingleton;
import solnoto.fm.tools.Logger;

public class SplashScreenActivity extends AppCompatActivity {
    TextView name;
    TextView subName;
    /**
     * Wall-clock time when the container load began, used to pad the splash up to 2 seconds.
     */
    long time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        name = ((TextView) findViewById(R.id.splashName));
        subName = ((TextView) findViewById(R.id.splashSubName));

        Typeface typeForStation = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        name.setTypeface(typeForStation);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        subName.setTypeface(type);


        TagManager tagManager = TagManager.getInstance(getApplicationContext());
        tagManager.setVerboseLoggingEnabled(true);

        // loadContainerPreferFresh tries for a fresh container first and uses the bundled
        // default_container when none is available.
        PendingResult<ContainerHolder> pending =
                tagManager.loadContainerPreferFresh("GTM-XXXXXX", R.raw.default_container);
        time = System.currentTimeMillis();

        // The splash screen stays visible for at least 2 seconds
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            // The 2000 ms passed with the callback limits the wait for a result. On a timeout the
            // holder's status is not a success, so the error branch runs.
            @Override
            public void onResult(@NonNull ContainerHolder containerHolder) {
                if (!containerHolder.getStatus().isSuccess()) {
                    Log.e("RadioApp", "failure loading container");
                    displayErrorToUser(R.string.tag_manager_load_error);
                    return;
                }
                ContainerHolderSingleton.setContainerHolder(containerHolder);

                // Worked case: if the container arrives after 600 ms, the start is delayed by 2000
                // - 600 = 1400 ms. If it arrives after more than 2000 ms, MainActivity starts at
                // once.
                if (System.currentTimeMillis() - time > 2000) {
                    startMainActivity();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startMainActivity();
                        }
                    }, 2000 - (System.currentTimeMillis() - time));
                }
            }
        }, 2000, TimeUnit.MILLISECONDS);
    }

    private void displayErrorToUser(int stringKey) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The OK button's listener does nothing, so tapping it only dismisses the dialog and
        // leaves the user on the splash.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Error");
        alertDialog.setMessage(getResources().getString(stringKey));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }

    private void startMainActivity() {
        // A delayed start that runs after the user left the splash opens nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Logger.d("SplashScreenActivity - startMainActivity");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so going back from MainActivity does
        // not return here.
        finish();
    }
}
