package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import app.action.IntervalDialogFragment;
import solnoto.fm.R;
import solnoto.fm.ui.interval.component.TimeSelector;
import solnoto.fm.ui.rewarded.RewardedErrorDialog;

/**
 * A station card's record button opens the interval dialog; the chosen time is recorded for the
 * station and kept (prefs "time_interval", by the station's alias), so the dialog offers it again.
 * Without a subscription the paywall opens instead and nothing is kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntervalRecordingTest {

    @Test
    @Config(application = PaidSubscriberApp.class)
    public void chosenIntervalIsRecordedAndKeptForTheStation() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity main = host.start().get(1).activity;
            IntervalDialogFragment dialog = openIntervalDialog(host, main);
            TimeSelector selector = dialog.getView().findViewById(R.id.time_selector);
            selector.setProgress(3);
            host.settle();
            host.show(main, dialog.getDialog());
            List<String> shown = texts(dialog.getView());
            assertTrue(shown.contains(main.getString(R.string.interval_size, 84)));

            dialog.getView().findViewById(R.id.interval_record).performClick();
            host.settle();
            assertFalse(dialog.isAdded());
            SharedPreferences kept = main.getSharedPreferences("time_interval", Context.MODE_PRIVATE);
            assertEquals(1, kept.getAll().size());
            String alias = kept.getAll().keySet().iterator().next();
            assertEquals(120, kept.getInt(alias, 0));
            assertTrue(shown.contains(stationTitle(alias)));

            // The dialog offers the kept time for the station again.
            IntervalDialogFragment again = openIntervalDialog(host, main);
            assertEquals(120, ((TimeSelector) again.getView().findViewById(R.id.time_selector)).getSelectedTime());
        }
    }

    @Test
    public void withoutSubscriptionThePaywallOpensAndNothingIsKept() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity main = host.start().get(1).activity;
            IntervalDialogFragment dialog = openIntervalDialog(host, main);
            ((TimeSelector) dialog.getView().findViewById(R.id.time_selector)).setProgress(3);
            dialog.getView().findViewById(R.id.interval_record).performClick();
            host.settle();
            // The paywall offers a rewarded video; none is ever available, so it says so.
            assertTrue(shown((FragmentActivity) main, RewardedErrorDialog.class) != null);
            assertTrue(main.getSharedPreferences("time_interval", Context.MODE_PRIVATE).getAll().isEmpty());
        }
    }

    /** Taps the record button (the card's second) of the grid's first station card. */
    private static IntervalDialogFragment openIntervalDialog(AppHost host, Activity main) throws Exception {
        RecyclerView grid = main.findViewById(R.id.fragment_stations_recycler_view);
        List<MaterialButton> buttons = new ArrayList<>();
        collect(grid.getChildAt(0), buttons);
        buttons.get(1).performClick();
        host.settle();
        IntervalDialogFragment dialog = shown((FragmentActivity) main, IntervalDialogFragment.class);
        assertTrue(dialog != null && dialog.getDialog().isShowing());
        return dialog;
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i)) && fragments.get(i).isAdded()) {
                return type.cast(fragments.get(i));
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    static void collect(View view, List<MaterialButton> buttons) {
        if (view instanceof MaterialButton) {
            buttons.add((MaterialButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String stationTitle(String alias) throws Exception {
        JsonObject catalogue = JsonParser.parseReader(new FileReader("stubs/radiobackend/catalogue.json")).getAsJsonObject();
        for (JsonElement station : catalogue.getAsJsonArray("stations")) {
            if (station.getAsJsonObject().get("alias").getAsString().equals(alias)) {
                return station.getAsJsonObject().get("title").getAsString();
            }
        }
        throw new AssertionError("No station " + alias + " in the catalogue");
    }
}
