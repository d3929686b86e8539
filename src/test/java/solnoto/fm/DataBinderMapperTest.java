package solnoto.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import app.binding.PlayerBinding;
import app.binding.PlayerControlsBinding2;
import app.binding.PlayerControlsBinding3;
import app.binding.StationItemBinding;
import app.binding.StreamButtonBinding;
import app.binding.StreamItemBinding4;

/** Each data-bound layout opens through the app's mapper, as the variant the device's configuration picks. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {

  private static final int[] LAYOUTS = {
      R.layout.activity_onboarding, R.layout.activity_player, R.layout.activity_recently_tracks,
      R.layout.activity_subscription, R.layout.app_rate_base_layout, R.layout.banner_greeting_cards,
      R.layout.bottom_sheet_dialog_local_station, R.layout.bottom_sheet_dialog_time_interval,
      R.layout.bottom_sheet_dialot_recently_track, R.layout.dialog_delete_local_station,
      R.layout.dialog_time_interval, R.layout.fragment_finish_sent_card,
      R.layout.fragment_onboarding_artisrs_select, R.layout.fragment_onboarding_complete,
      R.layout.fragment_onboarding_genres_select, R.layout.fragment_pay_base, R.layout.fragment_record_audio,
      R.layout.fragment_select_track, R.layout.fragment_send_greeting_card, R.layout.fragment_subscription_active,
      R.layout.fragment_suggest_station_dialog, R.layout.item_greeting_card_track, R.layout.item_local_station,
      R.layout.item_mood_stream_station, R.layout.item_onboarding_artist, R.layout.item_onboarding_genre,
      R.layout.item_onboarding_subscription, R.layout.item_payed_stream_station, R.layout.item_recently_track,
      R.layout.item_station_header, R.layout.item_station_in_player, R.layout.item_station_suggest,
      R.layout.item_stream_station,
  };

  @Test
  @Config(qualifiers = "port")
  public void portraitLayoutsOpen() {
    Map<Integer, ViewDataBinding> bindings = openAll();
    assertEquals(PlayerControlsBinding2.class, bindings.get(R.layout.activity_player).getClass());
    assertEquals(StreamButtonBinding.class, bindings.get(R.layout.item_mood_stream_station).getClass());
  }

  @Test
  @Config(qualifiers = "land")
  public void landscapeLayoutsOpen() {
    Map<Integer, ViewDataBinding> bindings = openAll();
    assertEquals(PlayerControlsBinding3.class, bindings.get(R.layout.activity_player).getClass());
    assertEquals(StreamItemBinding4.class, bindings.get(R.layout.item_payed_stream_station).getClass());
  }

  @Test
  @Config(qualifiers = "large-land")
  public void largeLandscapeLayoutsOpen() {
    assertEquals(PlayerBinding.class, openAll().get(R.layout.activity_player).getClass());
  }

  @Test
  @Config(qualifiers = "sw600dp")
  public void tabletLayoutsOpen() {
    assertEquals(StationItemBinding.class, openAll().get(R.layout.item_mood_stream_station).getClass());
  }

  /** Opens every layout through DataBindingUtil, as the screens do, without binding data. */
  private static Map<Integer, ViewDataBinding> openAll() {
    ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        R.style.Theme_MaterialComponents_Light);
    Map<Integer, ViewDataBinding> bindings = new HashMap<>();
    for (int layout : LAYOUTS) {
      ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), layout, new FrameLayout(context), false);
      assertNotNull(context.getResources().getResourceEntryName(layout), binding);
      bindings.put(layout, binding);
    }
    return bindings;
  }
}
