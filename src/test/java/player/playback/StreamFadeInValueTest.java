package player.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.ExoPlayer;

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
import app.heartbeat.HeartbeatListener;
import app.metadata.StreamMetadataFactory;
import app.playback.PlayerSource;
import app.player.StationPlaybackInteractor;
import app.stats.StatisticsReporter;
import config.RemoteConfigInteractor;
import fade.FadeParams;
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
        StreamFadeInValue task = rockStation(base, new ValuesProvider());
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

    // A fade-in of no length (as a track without one has) starts the stream at full volume: once
    // the player is ready it plays the stream at volume 1 and the session stays playing.
    @Test(timeout = 60_000)
    public void streamWithAFadeInOfNoLengthPlaysAtFullVolume() throws Exception {
        RadioBackendServer backend = new RadioBackendServer(Paths.get("stubs/radiobackend/catalogue.json"), Clock.systemUTC());
        String base = "http://127.0.0.1:" + backend.start(0);
        ValuesProvider fades = new ValuesProvider();
        fades.setValues(new FadeParams(0f, 18d, 0.4d));
        StreamFadeInValue task = rockStation(base, fades);
        MediaSessionStorage session = new MediaSessionStorage(context);
        // The player as the app's heartbeat is handed it.
        ExoPlayer[] played = new ExoPlayer[1];
        HeartbeatListener heartbeat = (HeartbeatListener) Proxy.newProxyInstance(HeartbeatListener.class.getClassLoader(),
                new Class<?>[]{HeartbeatListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startHeartbeat")) {
                        played[0] = (ExoPlayer) args[0];
                    }
                    return null;
                });

        new TaskPlaybackInteractor(new ExoAudioPlayer(context, heartbeat, 2000), session)
                .playTasks(Collections.singletonList(task));
        // The deferred play starts muted; only the fade-in, run once the player is ready, turns it up.
        for (int wait = 0; wait < 300 && (played[0] == null || played[0].getVolume() < 1f); wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        backend.stop();

        assertEquals(1f, played[0].getVolume(), 0f);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState());
    }

    /** The rock station's stream task, its controller set to the lowest quality. */
    private StreamFadeInValue rockStation(String base, ValuesProvider fades) {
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
                new StationStreams(base + "/media/stream/rock/mp3_256.wav", base + "/media/stream/rock/aac_64.wav",
                        base + "/media/stream/rock/aac_32.wav"),
                new StationColors("#D32F2F", "#7F0000"));
        return new StreamFadeInValue(new StreamMetadataFactory(context), false, controller, station,
                stub(StatisticsReporter.StationTimer.class), fades, stub(FmLogger.class));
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
