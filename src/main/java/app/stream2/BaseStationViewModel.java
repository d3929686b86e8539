/*
 * Holds a station's bindable playback state and fills it from the stream source's Rx streams. The
 * constructor sets neutral starting values; open() subscribes to six streams of the model and
 * writes each emission into its field on the main scheduler, and close() drops those
 * subscriptions. As wired, durations feed progress, volumes feed bufferedProgress, and buffered
 * positions are wrapped in QualityPlaybackState for quality. Name, id and favorite status are read
 * from the model's source on every call rather than cached.
 */
package app.stream2;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;

import io.reactivex.disposables.CompositeDisposable;

import music.genre.Station2;

import media.Artwork;
import media.PlaybackState;
import media.PlayerState;
import player.IdlePlayerState;
import playback.QualityPlaybackState;
import media.TrackInfo;

import errors.ErrorReporter;

import app.scheduler.HandlerSchedulers;

import stream.StreamSource;

public class BaseStationViewModel<S extends Station2, ES extends StreamSource<S>> implements BaseViewModel {

  @NonNull protected final ES                           model;
  @NonNull protected final CompositeDisposable          disposables;
  @NonNull protected final ObservableField<Artwork>     artwork;
  @NonNull protected final ObservableField<TrackInfo>   playbackStatus;
  @NonNull protected final ObservableInt                progress;
  @NonNull protected final ObservableInt                bufferedProgress;
  @NonNull protected final ObservableField<PlaybackState>     quality;
  @NonNull protected final ObservableField<PlayerState> playerState;
  @NonNull protected final LiveData<Boolean>            loading;

  public BaseStationViewModel(@NonNull ES stationModel, @NonNull LiveData<Boolean> loading) {
    this.model = stationModel;
    this.disposables = new CompositeDisposable();
    this.artwork = new ObservableField<>();
    this.playbackStatus = new ObservableField<>();
    this.progress = new ObservableInt(0);
    this.bufferedProgress = new ObservableInt(0);
    // Quality and player state start wrapping 1 and the counters start at 0, so bindings have a
    // non-null value before open() delivers real ones.
    this.quality = new ObservableField<>(new QualityPlaybackState(1));
    this.playerState = new ObservableField<>(new IdlePlayerState(1));
    this.loading = loading;
  }

  @Override
  @NonNull
  public LiveData<Boolean> isLoading() {
    return loading;
  }

  @NonNull
  @Override
  public ObservableInt getBufferedProgress() {
    return bufferedProgress;
  }

  /**
   * Returns the same name as getStationName.
   */
  public String getName2() {
    return model.getSource().getName();
  }

  @Override
  public int getStationId() {
    return model.getSource().getId();
  }

  @Override
  public void close() {
    // clear() disposes the current subscriptions but leaves the container usable, so open() can
    // run again after close().
    disposables.clear();
  }

  @Override
  public Boolean isFavorite() {
    return model.getSource().isFavorite();
  }

  @NonNull
  @Override
  public ObservableField<TrackInfo> getPlaybackStatus() {
    return playbackStatus;
  }

  @NonNull
  @Override
  public String getStationName() {
    return model.getSource().getName();
  }

  @NonNull
  @Override
  public ObservableField<Artwork> getCover() {
    return artwork;
  }

  @Override
  public void open() {
    // Clearing first keeps repeated open() calls from stacking duplicate subscriptions on the same
    // fields.
    close();
    // An error is passed to ErrorReporter and ends only that one stream; the other fields keep
    // updating.
    disposables.add(model.getPlaybackState().observeOn(HandlerSchedulers.main()).subscribe(playerState::set, ErrorReporter::reportError));
    disposables.add(model.getImage().observeOn(HandlerSchedulers.main()).subscribe(artwork::set, ErrorReporter::reportError));
    disposables.add(model.getEvents().observeOn(HandlerSchedulers.main()).subscribe(playbackStatus::set, ErrorReporter::reportError));
    disposables.add(model.getDurations().observeOn(HandlerSchedulers.main()).subscribe(progress::set, ErrorReporter::reportError));
    disposables.add(model.getVolumes().observeOn(HandlerSchedulers.main()).subscribe(bufferedProgress::set, ErrorReporter::reportError));
    // Each emitted percentage replaces quality with a new QualityPlaybackState object rather than
    // changing the existing one.
    disposables.add(model.getBufferedPositions().observeOn(HandlerSchedulers.main()).subscribe(percentage -> quality.set(new QualityPlaybackState(percentage)),
            ErrorReporter::reportError));
  }

  @Override
  @NonNull
  public ObservableField<PlayerState> getPlayerState() {
    return playerState;
  }

  @Override
  @NonNull
  public ObservableInt getPosition() {
    return progress;
  }

  @Override
  @NonNull
  public ObservableField<PlaybackState> getQuality() {
    return quality;
  }
}
