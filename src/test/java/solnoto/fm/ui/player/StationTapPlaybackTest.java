package solnoto.fm.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleRegistry;
import androidx.media.session.MediaButtonReceiver;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.util.List;

import app.playback3.StationManagerApi;
import app.stations.ui.StationsView;
import ct.AppContainer;
import fm.solnoto.core.service.player.SolnotoFmPlaybackService;
import radiobackend.RadioBackendServer;
import solnoto.api.entity.station.stream.StreamStation;
import solnoto.road.service.RoadService;
import stream.StationReader;
import stream.StreamSource;

/**
 * A tapped stream station: the player screen's presenter, made from the app's services as the
 * screen makes it, has the playback service play that station's stream from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class StationTapPlaybackTest {

  private RadioBackendServer backend;
  private String baseUrl;

  @Before
  public void startBackend() throws Exception {
    backend = new RadioBackendServer(Paths.get("stubs/radiobackend/catalogue.json"), Clock.systemUTC());
    baseUrl = "http://127.0.0.1:" + backend.start(0);
    System.setProperty("radio.api.url", baseUrl);
    System.setProperty("radio.radio2.url", baseUrl);
    FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
  }

  @After
  public void stopBackend() {
    System.clearProperty("radio.api.url");
    System.clearProperty("radio.radio2.url");
    backend.stop();
  }

  @Test
  public void tappedStationPlaysItsStreamInThePlaybackService() throws Exception {
    SolnotoFmPlaybackService service = playTappedStation();
    // The session the service plays in, as its controllers see it.
    MediaControllerCompat session = new MediaControllerCompat(RuntimeEnvironment.getApplication(), service.getSessionToken());

    // The default quality is the medium one.
    assertEquals(List.of("/media/stream/rock/aac_64.wav"), backend.mediaRequests());
    assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
  }

  // A headset's play/pause key, which the app's media button receiver hands to the playback
  // service, pauses the playing station; the service goes on running.
  @Test
  public void playPauseKeyPausesThePlayingStation() throws Exception {
    SolnotoFmPlaybackService service = playTappedStation();
    MediaControllerCompat session = new MediaControllerCompat(RuntimeEnvironment.getApplication(), service.getSessionToken());
    assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());

    shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    new MediaButtonReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_MEDIA_BUTTON)
        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
    Intent button = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(SolnotoFmPlaybackService.class.getName(), button.getComponent().getClassName());
    service.onStartCommand(button, 0, 2);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());
    assertFalse(shadowOf(service).isStoppedBySelf());
  }

  /**
   * Taps the rock station in the player screen's presenter, starts the playback service with what
   * the app asked of it, and waits until the stream is asked of the backend.
   */
  private SolnotoFmPlaybackService playTappedStation() throws Exception {
    // The controller's media browser gets no connection here: Robolectric binds to no service.
    shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.media.browse.MediaBrowserService");
    AppContainer container = AppContainer.from(RuntimeEnvironment.getApplication());
    List<StreamSource<StreamStation>> stations = container.streamStationsUseCase().invoke().all().blockingFirst();
    // The station manager is not in the app yet: this one knows the stations the home tab loaded.
    container.playerInteractor().bindSession(stationManager(stations), id -> null, id -> null);

    Intent tap = PlayerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), 2, 1)
        .putExtra("KEY_EXTRA_AUTO_PLAY_ENABLED", true);
    new PlayerPresenter(view(), tap, container.playerInteractor(),
        Robolectric.buildActivity(AppCompatActivity.class).get(), container.problemsInteractor(),
        container.provideCheckSubscriptionUseCase(), container.provideAnalytics(),
        container.streamStationsUseCase(), container.needShowDisableAdsDialogUseCase(),
        container.provideRemoteConfig());
    shadowOf(Looper.getMainLooper()).idle();
    // The station manager also starts the road service at its start, to continue unfinished loads.
    Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    while (play != null && play.getComponent().getClassName().equals(RoadService.class.getName())) {
      play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }
    assertNotNull(play);
    assertEquals(SolnotoFmPlaybackService.class.getName(), play.getComponent().getClassName());
    SolnotoFmPlaybackService service = Robolectric.buildService(SolnotoFmPlaybackService.class, play).create().startCommand(0, 1).get();
    for (int wait = 0; wait < 200 && backend.mediaRequests().isEmpty(); wait++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(50);
    }
    return service;
  }

  private static StationsView view() {
    LifecycleRegistry[] lifecycle = new LifecycleRegistry[1];
    StationsView view = (StationsView) Proxy.newProxyInstance(StationsView.class.getClassLoader(),
        new Class<?>[] {StationsView.class},
        (proxy, method, args) -> method.getName().equals("getLifecycle") ? lifecycle[0] : null);
    lifecycle[0] = new LifecycleRegistry(view);
    return view;
  }

  private static StationManagerApi stationManager(List<StreamSource<StreamStation>> stations) {
    StationReader reader = (StationReader) Proxy.newProxyInstance(StationReader.class.getClassLoader(),
        new Class<?>[] {StationReader.class}, (proxy, method, args) -> {
          if (method.getName().equals("getStationList")) {
            return stations.stream().filter(s -> s.getSource().getId() == (int) args[0]).findFirst().orElse(null);
          }
          return null;
        });
    return (StationManagerApi) Proxy.newProxyInstance(StationManagerApi.class.getClassLoader(),
        new Class<?>[] {StationManagerApi.class},
        (proxy, method, args) -> method.getName().equals("getManager") ? reader
            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null);
  }
}
