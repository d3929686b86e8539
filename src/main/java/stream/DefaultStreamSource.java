/*
 * Backs the stream of one station. It holds the station, its Uri and a pager state, and it passes
 * on the pager's page count, selected index and scroll offset as the buffered position, duration
 * and volume streams. It keeps the latest artwork, track info and player state in
 * BehaviorSubjects; the setters push into those subjects, and the getters return read-only views
 * that deliver on the computation scheduler.
 */
package stream;

import android.net.Uri;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import music.genre.Station2;
import io.reactivex.subjects.BehaviorSubject;
import app.pager.PagerState;
import media.Artwork;
import player.IdlePlayerState;
import media.PlayerState;
import media.TrackInfo;
import io.reactivex.schedulers.Schedulers;

public class DefaultStreamSource<S extends Station2>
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
    // Player state starts as idle, so a new subscriber receives a value before any
    // setPlaybackState call. Image and events start empty, so their subscribers wait for the first
    // set.
    this.playbackStateSubject = BehaviorSubject.createDefault(new IdlePlayerState(1));
  }

  @NonNull
  @Override
  public Observable<Integer> getBufferedPositions() {
    return player.observePageCount();
  }

  @NonNull
  @Override
  public final S getSource() {
    return source;
  }

  @NonNull
  @Override
  public Observable<Integer> getDurations() {
    return player.observeSelectedIndex();
  }

  @NonNull
  @Override
  public Observable<Integer> getVolumes() {
    return player.observeScrollOffset();
  }

  @NonNull
  @Override
  public Uri getUri() {
    return uri;
  }

  @Override
  public void setPlaybackState(@NonNull PlayerState playbackState) {
    playbackStateSubject.onNext(playbackState);
  }

  @Override
  public final void setImage(@NonNull Artwork bmp) {
    imageSubject.onNext(bmp);
  }

  @NonNull
  @Override
  public final Observable<Artwork> getImage() {
    // hide() stops callers from casting the result back to the subject and pushing values into it.
    // observeOn moves delivery off the thread that called the setter.
    return imageSubject.hide()
            .observeOn(Schedulers.computation());
  }

    @NonNull
    @Override
    public Observable<PlayerState> getPlaybackState() {
        return playbackStateSubject.hide()
                .observeOn(Schedulers.computation());
    }

    @NonNull
    @Override
    public final Observable<TrackInfo> getEvents() {
        return eventSubject.hide()
                .observeOn(Schedulers.computation());
    }

    @Override
    public final void setEvent(@NonNull TrackInfo eventJson) {
        eventSubject.onNext(eventJson);
    }
}
