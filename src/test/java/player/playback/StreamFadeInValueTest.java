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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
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
    public void streamStationPlaysItsUrlForTheStoredQuality() {
        String lowUrl = "https://stream.radio.example/rock_32.aac";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lowUrl), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);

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
                new StationStreams("https://stream.radio.example/rock_256.mp3",
                        "https://stream.radio.example/rock_64.aac", lowUrl),
                new StationColors("#D32F2F", "#7F0000"));
        StreamFadeInValue task = new StreamFadeInValue(new StreamMetadataFactory(context), false, controller, station,
                stub(StatisticsReporter.StationTimer.class), new ValuesProvider(), stub(FmLogger.class));
        MediaSessionStorage session = new MediaSessionStorage(context);

        new TaskPlaybackInteractor(new ExoAudioPlayer(context, null, 2000), session)
                .playTasks(Collections.singletonList(task));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DataSource.toDataSource(lowUrl), created[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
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
