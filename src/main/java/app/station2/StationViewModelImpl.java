/*
 * Player view model that copies a bound StreamSource's name, id and type into data-binding fields.
 * While open, it also mirrors four of the entry's streams into further fields on the Android main
 * thread. bind and open may come in either order: bind stores the entry and subscribes only when
 * already open, and open subscribes only if an entry is bound. close disposes the subscriptions
 * but leaves every field at its last value, and the same instance can be bound and opened again.
 */
package app.station2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import errors.ErrorReporter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import media.ImageInfo;
import media.PlaybackState;
import media.PlaybackStateImpl;
import media.ResourceImageInfo;
import media.TrackInfo;
import solnoto.fm.R;
import state.StateUtils;
import stream.StreamSource;

import java.util.concurrent.atomic.AtomicBoolean;

import solnoto.api.entity.station.Station;

public class StationViewModelImpl implements PlayerViewModel {

    @NonNull
    protected final CompositeDisposable disposables;
    /**
     * Records whether the model is open. compareAndSet in open and close makes each transition run
     * once, even when the method is called repeatedly.
     */
    @NonNull
    protected final AtomicBoolean opened;
    protected final ObservableField<TrackInfo> cover;
    @Nullable
    protected StreamSource<Station> stationEntry;
    private final ObservableInt stationId;
    private final ObservableInt type;

    private final ObservableField<String> name;
    protected final ObservableField<ImageInfo> placeholder;
    protected final ObservableBoolean enabled;
    protected final ObservableField<PlaybackState> playState;
    @NonNull
    protected final ObservableInt status;
    @NonNull
    protected final ObservableInt trafficLevel;

    /**
     * Defaults seen before any bind: id -1, type 2 (so isPlaying is false), enabled true, status
     * and traffic level 0, a placeholder drawable, and a PlaybackStateImpl built from 1.
     */
    public StationViewModelImpl() {
        this.disposables = new CompositeDisposable();
        this.opened = new AtomicBoolean(false);
        this.cover = new ObservableField<>();
        this.stationId = new ObservableInt(-1);
        this.type = new ObservableInt(2);
        this.name = new ObservableField<>();
        this.placeholder = new ObservableField<>(new ResourceImageInfo(R.drawable.ic_channels));
        this.enabled = new ObservableBoolean(true);
        this.playState = new ObservableField<>(new PlaybackStateImpl(1));
        this.status = new ObservableInt(0);
        this.trafficLevel = new ObservableInt(0);
    }

    @NonNull
    @Override
    public final ObservableField<TrackInfo> getImage() {
        return cover;
    }

    @Override
    public void bind(@NonNull final StreamSource entry) {
        // The entry must be stored before subscribe runs, because subscribe reads stationEntry.
        this.stationEntry = entry;

        name.set(entry.getSource().getName());

        stationId.set(entry.getSource().getId());

        type.set(entry.getSource().getType());


        // The previous entry's subscriptions are dropped first so its streams stop writing into
        // the fields. Cover, status and traffic level keep their old values until the new streams
        // emit.
        disposables.clear();
        if (opened.get())
            subscribe();
    }

    @Nullable
    @Override
    public String getUrl() {
        if (stationEntry == null)
            return null;

        // A station's subtitle is its alias, the last part of its web address.
        return stationEntry.getSource().getSubtitle();
    }

    @Override
    @NonNull
    public Boolean isPlaying() {
        // True only when type is 1. With the default type 2 this stays false until bind sets a
        // type of 1.
        return getType().get() == 1;
    }

    @NonNull
    @Override
    public ObservableInt getType() {
        return type;
    }

    @Override
    public void open() {
        // Only the false-to-true switch subscribes, so a second open adds no duplicate
        // subscriptions. Opening before bind just sets the flag, and the later bind does the
        // subscribing.
        if (opened.compareAndSet(false, true))
            subscribe();
    }

    @NonNull
    @Override
    public ObservableField<String> getName() {
        return name;
    }

    private void subscribe() {
        // Returns quietly when nothing is bound. opened stays true, so a later bind can subscribe.
        if (stationEntry == null)
            return;

        // Every stream below passes ErrorReporter::logError alongside its value handler.
        disposables.add(stationEntry.getEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trackInfo -> cover.set(trackInfo), ErrorReporter::logError));

        // The type is read when each value arrives, so a later bind with a different type changes
        // how the next state value is judged. playState is replaced on every value, whatever the
        // type.
        disposables.add(
                stationEntry
                        .getBufferedPositions()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            // for type 0 the view is disabled while in any of these states
                            if (type.get() == 0)
                                enabled.set(!(
                                        StateUtils.hasFlag(integer, 258)
                                                || StateUtils.hasFlag(integer, 1)
                                                || StateUtils.hasFlag(integer, 8)
                                                || StateUtils.hasFlag(integer, 514)
                                                || StateUtils.hasFlag(integer, 1028)
                                                || StateUtils.hasFlag(integer, 2050)
                                                || StateUtils.hasFlag(integer, 1026)));
                            else
                                enabled.set(true);

                            playState.set(new PlaybackStateImpl(integer));
                        }, ErrorReporter::logError));

        // Each duration goes straight into status and each volume into trafficLevel, replacing the
        // previous value.
        disposables.add(stationEntry.getDurations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status::set, ErrorReporter::logError));

        disposables.add(stationEntry.getVolumes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trafficLevel::set, ErrorReporter::logError));
    }

    @Nullable
    @Override
    public Station getStation() {
        // Null until the first bind.
        if (stationEntry == null)
            return null;

        return stationEntry.getSource();
    }

    @NonNull
    @Override
    public ObservableBoolean getEnabled() {
        return enabled;
    }

    @Override
    public void close() {
        // Only the first close after an open reaches disposables.clear(). The fields keep their last
        // values.
        if (opened.compareAndSet(true, false)) {
            disposables.clear();
        }
    }

    @NonNull
    @Override
    public final ObservableInt getId() {
        return stationId;
    }

}
