package host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import solnoto.fm.R;
import solnoto.fm.ui.widget.ZWidget4by2;
import solnoto.fm.ui.widget.ZWidgetBase;

/**
 * The home-screen widgets, 4x2 and 3x1: before anything plays they show that no station is
 * selected; the playing station's updates show its name on both, the 3x1's play button pauses the
 * station through the playback service, and the 4x2's station buttons show the premium note to an
 * unpaid user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    @Test
    public void widgetShowsThePlayingStationAndItsButtonPausesIt() throws Exception {
        try (AppHost host = new AppHost()) {
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
            int widget = host.addWidget(ZWidget4by2.class, R.layout.widget_4by2);
            int small = host.addWidget(ZWidgetBase.class, R.layout.widget_3by1);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.widget_station_not_selected_title),
                    text(widgets.getViewFor(widget), R.id.widget_txv_station));

            PlayedStation played = PlayedStation.play(host);
            host.settle();
            View view = widgets.getViewFor(widget);
            assertEquals(played.station.get("title").getAsString(), text(view, R.id.widget_txv_station));
            picture(view, 330, "widget-4by2");
            View smallView = widgets.getViewFor(small);
            assertEquals(played.station.get("title").getAsString(), text(smallView, R.id.widget_txv_station));
            picture(smallView, 160, "widget-3by1");

            smallView.findViewById(R.id.widget_bn_play_pause).performClick();
            host.deliverStartedServices();
            assertEquals(PlaybackStateCompat.STATE_PAUSED, host.playbackState());

            // Switching stations from the widget comes with premium: the unpaid user's tap shows the note.
            view.findViewById(R.id.widget_bn_next).performClick();
            host.settle();
            assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(R.id.premium_widget_layout).getVisibility());
            assertEquals(View.GONE, widgets.getViewFor(widget).findViewById(R.id.main_widget_layout).getVisibility());
        }
    }

    /** Lays the widget out 720 pixels wide and saves its picture. */
    private static void picture(View widget, int height, String name) throws Exception {
        widget.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 720, height);
        AppHost.picture(widget, name);
    }

    private static String text(View widget, int id) {
        return String.valueOf(((TextView) widget.findViewById(id)).getText());
    }
}
