package player.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics4.FmLogger;
import animation.ValuesProvider;
import app.download.DownloadSource;
import app.favorite2.FavoriteSource;
import app.metadata.StreamMetadataFactory;
import app.playback.PlayerSource;
import app.player.StationPlaybackInteractor;
import app.stats.StatisticsReporter;
import config.RemoteConfigInteractor;
import interactor.TaskPlaybackInteractor;
import io.reactivex.Observable;
import player2.ExoAudioPlayer;
import problems.ProblemsInteractor;
import radiobackend.RadioBackendServer;
import session.MediaSessionStorage;
import settings.PlayerSettings;
import solnoto.api.entity.station.StationImages;
import solnoto.api.entity.station.colors.StationColors;
import solnoto.api.entity.station.stream.StationStreams;
import solnoto.api.entity.station.stream.StreamStation;
import subscription.CheckSubscriptionUseCase;

@RunWith(RobolectricTestRunner.class)
public class StreamFadeInValueTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void streamStationPlaysItsUrlForTheStoredQuality() throws Exception {
        RadioBackendServer backend = new RadioBackendServer(Paths.get("stubs/radiobackend/catalogue.json"), Clock.systemUTC());
        String base = "http://127.0.0.1:" + backend.start(0);
        String lowUrl = base + "/media/stream/rock/aac_32.wav";

        Map<String, Object> settings = new HashMap<>();
        settings.put("getStreamQuality", 0);
        settings.put("observeLoading", Observable.never());
        StationPlaybackInteractor controller = new StationPlaybackInteractor(context, System::currentTimeMillis,
                stub(PlayerSource.class), stub(FavoriteSource.class), stub(DownloadSource.class),
                stub(PlayerSettings.class, settings), stub(ProblemsInteractor.class),
                stub(RemoteConfigInteractor.class), stub(CheckSubscriptionUseCase.class));
        Uri image = Uri.parse("https://img.radio.example/rock.png");
        StreamStation station = new StreamStation(7, "Rock", true, false, "rock",
                new StationImages(image, image, image, image, image),
                new StationStreams(base + "/media/stream/rock/mp3_256.wav", base + "/media/stream/rock/aac_64.wav", lowUrl),
                new StationColors("#D32F2F", "#7F0000"));
        StreamFadeInValue task = new StreamFadeInValue(new StreamMetadataFactory(context), false, controller, station,
                stub(StatisticsReporter.StationTimer.class), new ValuesProvider(), stub(FmLogger.class));
        MediaSessionStorage session = new MediaSessionStorage(context);

        new TaskPlaybackInteractor(new ExoAudioPlayer(context, null, 2000), session)
                .playTasks(Collections.singletonList(task));
        for (int wait = 0; wait < 200 && backend.mediaRequests().isEmpty(); wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        backend.stop();

        assertEquals(List.of("/media/stream/rock/aac_32.wav"), backend.mediaRequests());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState());
    }

    private static <T> T stub(Class<T> type) {
        return stub(type, Collections.emptyMap());
    }

    /** An implementation answering the given values by method name, and defaults otherwise. */
    private static <T> T stub(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (answers.containsKey(method.getName())) {
                return answers.get(method.getName());
            }
            Class<?> returned = method.getReturnType();
            if (returned == boolean.class) {
                return false;
            } else if (returned == int.class) {
                return 0;
            } else if (returned == long.class) {
                return 0L;
            }
            return null;
        }));
    }
}
