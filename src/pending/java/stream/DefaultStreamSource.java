package stream;

import android.net.Uri;

import androidx.annotation.NonNull;

import dj.q;
import genre.Conversation;
import io.reactivex.subjects.BehaviorSubject;
import app.pager.PagerState;
import player.Artwork;
import player.IdlePlayerState;
import player.PlayerState;
import player.TrackInfo;
import rx.RxSchedulers;

public class DefaultStreamSource<S extends Conversation>
    implements MutableStreamSource<S> {

  @NonNull
  private final PagerState player;

  @NonNull
  private final Uri uri;

  @NonNull private final BehaviorSubject<Artwork> imageSubject;

    @NonNull private final BehaviorSubject<TrackInfo> eventSubject;

    @NonNull private final BehaviorSubject<PlayerState> playbackStateSubject;

  @NonNull private S source;

  public DefaultStreamSource(@NonNull S source, @NonNull PagerState player, @NonNull Uri uri) {
    this.source = source;
    this.player = player;
    this.uri = uri;
    this.imageSubject = BehaviorSubject.create();
    this.eventSubject = BehaviorSubject.create();
    // Playback state starts as an idle state, so new subscribers get a value at once; image and
    // events emit only after they are set.
    this.playbackStateSubject = BehaviorSubject.createDefault(new IdlePlayerState(1));
  }

  @NonNull
  @Override
  public q<Integer> getBufferedPositions() {
    // Buffered positions, durations and volumes are all read from the pager state given to the
    // constructor.
    return player.observePageCount();
  }

  @NonNull
  @Override
  public final S getSource() {
    return source;
  }

  @NonNull
  @Override
  public q<Integer> getDurations() {
    return player.observeSelectedIndex();
  }

  @NonNull
  @Override
  public q<Integer> getVolumes() {
    return player.observeScrollOffset();
  }

  @NonNull
  @Override
  public Uri getUri() {
    return uri;
  }

  @Override
  public void setPlaybackState(@NonNull PlayerState playbackState) {
    // Subscribers get this state, and any later subscriber receives the most recent one.
    playbackStateSubject.b(playbackState);
  }

  @Override
  public final void setImage(@NonNull Artwork bmp) {
    imageSubject.b(bmp);
  }

  @NonNull
  @Override
  public final q<Artwork> getImage() {
    // Emissions are delivered on the background scheduler, not on the thread that set the value.
    return imageSubject.E()
            .d0(RxSchedulers.background());
  }

    @NonNull
    @Override
    public q<PlayerState> getPlaybackState() {
        return playbackStateSubject.E()
                .d0(RxSchedulers.background());
    }

    @NonNull
    @Override
    public final q<TrackInfo> getEvents() {
        return eventSubject.E()
                .d0(RxSchedulers.background());
    }

    @Override
    public final void setEvent(@NonNull TrackInfo eventJson) {
        eventSubject.b(eventJson);
    }
}
