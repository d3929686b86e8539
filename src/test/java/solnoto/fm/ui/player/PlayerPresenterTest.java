package solnoto.fm.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.player.PlayerController;
import app.playback3.GetStreamStationsUseCase;
import app.station2.IconViewModel;
import app.stations.ui.StationsView;
import app.stats.StatisticsReporter;
import io.reactivex.Observable;
import music.genre.Station2;
import problems.ProblemsInteractor;
import remoteconfig.RemoteConfigInteractor;
import solnoto.net.adtwister.AdAvailability;
import stream.StreamSource;
import subscription.CheckSubscriptionUseCase;

/** A tap on a station in the player's pager: a paid station needs a subscription unless stations are free. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPresenterTest {

  private final List<String> controllerCalls = new ArrayList<>();

  private PlayerPresenter presenter(String payedStationStatus) {
    Map<String, Object> controller = new HashMap<>();
    controller.put("findTrack", new Object[] {holder(5), holder(7)});
    PlayerController playerInteractor = fake(PlayerController.class, controller, controllerCalls);
    Map<String, Object> view = new HashMap<>();
    StationsView stationsView = fake(StationsView.class, view, new ArrayList<>());
    view.put("getLifecycle", new LifecycleRegistry(stationsView));
    Map<String, Object> config = new HashMap<>();
    config.put("getPayedStationStatus", payedStationStatus);
    Intent intent = new Intent().putExtra("stationId", 5).putExtra("KEY_EXTRA_STATION_TYPE", 1);
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
    return new PlayerPresenter(stationsView, intent, playerInteractor, activity,
        fake(ProblemsInteractor.class, new HashMap<>(), new ArrayList<>()),
        fake(CheckSubscriptionUseCase.class, new HashMap<>(), new ArrayList<>()),
        fake(StatisticsReporter.class, new HashMap<>(), new ArrayList<>()),
        fake(GetStreamStationsUseCase.class, new HashMap<>(), new ArrayList<>()),
        fake(AdAvailability.class, new HashMap<>(), new ArrayList<>()),
        fake(RemoteConfigInteractor.class, config, new ArrayList<>()));
  }

  @Test
  public void paidStationIsPausedInsteadOfPlayedWithoutSubscription() {
    PlayerPresenter presenter = presenter("payed");

    presenter.onStationClick(icon(7));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    assertTrue(controllerCalls.contains("pause"));
    assertFalse(controllerCalls.contains("setQueuePosition[7, 1]"));
  }

  @Test
  public void stationPlaysHalfASecondAfterTheTapWhenStationsAreFree() {
    PlayerPresenter presenter = presenter("free");

    presenter.onStationClick(icon(7));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    assertFalse(controllerCalls.contains("setQueuePosition[7, 1]"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

    assertEquals(1, controllerCalls.stream().filter("setQueuePosition[7, 1]"::equals).count());
    assertFalse(controllerCalls.contains("pause"));
  }

  /** A station the controller knows: available (a paid one) and of type 1, a stream station. */
  private static StreamSource<?> holder(int id) {
    Map<String, Object> station = new HashMap<>();
    station.put("getId", id);
    station.put("getType", 1);
    station.put("isAvailable", true);
    Map<String, Object> source = new HashMap<>();
    source.put("getSource", fake(Station2.class, station, new ArrayList<>()));
    source.put("getBufferedPositions", Observable.just(0));
    return fake(StreamSource.class, source, new ArrayList<>());
  }

  private static IconViewModel icon(int id) {
    Map<String, Object> answers = new HashMap<>();
    answers.put("getId", id);
    answers.put("getType", 1);
    return fake(IconViewModel.class, answers, new ArrayList<>());
  }

  /**
   * An implementation that records each call as "name" or "name[args]" and answers from the map:
   * an array answer is picked by the call's first argument (a station id, 5 or 7); other calls get
   * null, 0 or false.
   */
  @SuppressWarnings("unchecked")
  private static <T> T fake(Class<T> type, Map<String, Object> answers, List<String> calls) {
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
      calls.add(args == null ? method.getName() : method.getName() + Arrays.toString(args));
      Object answer = answers.get(method.getName());
      if (answer instanceof Object[]) {
        answer = ((Object[]) answer)[((Integer) args[0]) == 5 ? 0 : 1];
      }
      if (answer == null && method.getReturnType() == boolean.class) {
        return false;
      }
      if (answer == null && method.getReturnType() == int.class) {
        return 0;
      }
      return answer;
    });
  }
}
