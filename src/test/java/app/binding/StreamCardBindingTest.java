package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.stream2.ExtendedViewModel;
import media.Artwork;
import media.PlaybackState;
import media.PlayerState;
import media.TrackInfo;
import solnoto.fm.R;
import solnoto.fm.ui.stations.stream.StationsPresenter;

/** The stations-grid card (item_stream_station) bound to a station's observable state. */
@RunWith(RobolectricTestRunner.class)
public class StreamCardBindingTest {

  private final ObservableField<TrackInfo> track = new ObservableField<>(track("Artist", "Song"));
  private final ObservableField<PlaybackState> quality = new ObservableField<>(() -> 1);
  private final Station station = new Station();
  private final Presenter presenter = new Presenter();

  private StreamItemBinding bind() {
    ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        R.style.Theme_MaterialComponents_Light);
    View root = LayoutInflater.from(context).inflate(R.layout.item_stream_station, null);
    StreamItemBinding binding = new StreamCardBindingImpl(null, root);
    binding.setStreamStatus(station);
    binding.setStreamViewModel(presenter);
    binding.executePendingBindings();
    return binding;
  }

  @Test
  public void bindsTrackTextsStateAndClicks() {
    StreamItemBinding binding = bind();

    assertEquals("Artist", binding.headerText.getText().toString());
    assertEquals("Song", binding.subtitleText.getText().toString());
    assertEquals(View.INVISIBLE, binding.progressBar.getVisibility());
    assertEquals(View.GONE, binding.rightButton.getVisibility());

    binding.getRoot().performClick();
    assertSame(station, presenter.loaded);
  }

  @Test
  public void observableChangesRebindOnTheMainThread() {
    StreamItemBinding binding = bind();

    track.set(track("Other", "Tune"));
    quality.set(() -> 131330);
    assertEquals("Artist", binding.headerText.getText().toString());

    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Other", binding.headerText.getText().toString());
    assertEquals("Tune", binding.subtitleText.getText().toString());
    assertEquals(View.VISIBLE, binding.progressBar.getVisibility());
  }

  private static TrackInfo track(String artist, String title) {
    return new TrackInfo() {
      @Override
      public String getArtist() {
        return artist;
      }

      @Override
      public String getTitle() {
        return title;
      }
    };
  }

  private class Station implements ExtendedViewModel {
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

    @Override public LiveData<Boolean> isLoading() { return loading; }
    @Override public ObservableInt getBufferedProgress() { return new ObservableInt(5); }
    @Override public int getStationId() { return 1; }
    @Override public Boolean isFavorite() { return false; }
    @Override public ObservableField<TrackInfo> getPlaybackStatus() { return track; }
    @Override public String getStationName() { return "Station"; }
    @Override public String getStationAlias() { return "station"; }
    @Override public boolean isPayed() { return false; }
    @Override public ObservableField<Artwork> getCover() { return new ObservableField<>(); }
    @Override public ObservableField<PlayerState> getPlayerState() { return new ObservableField<>(); }
    @Override public ObservableInt getPosition() { return new ObservableInt(10); }
    @Override public ObservableField<PlaybackState> getQuality() { return quality; }
    @Override public void open() { }
    @Override public void close() { }
  }

  private static class Presenter implements StationsPresenter {
    ExtendedViewModel loaded;

    @Override public void loadBrowser(ExtendedViewModel stationBrowser) { loaded = stationBrowser; }
    @Override public void refreshBrowser(ExtendedViewModel stationBrowser) { }
    @Override public void removeBrowser(ExtendedViewModel stationBrowser) { }
    @Override public int getMoreButtonVisibility() { return View.GONE; }
  }
}
