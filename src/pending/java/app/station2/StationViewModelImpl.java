package app.station2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import genre.Conversation;
import media.ImageInfo;
import media.PlaybackState;
import media.PlaybackStateImpl;
import media.ResourceImageInfo;
import media.TrackInfo;
import reporting.ErrorReporter;
import stream.StreamSource;
import util.StateUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import solnoto.api.entity.station.Station;

/**
 * Mirrors one bound StreamSource into observable fields. Subscriptions are made only while the
 * model is open and an entry is bound.
 */
public class StationViewModelImpl implements PlayerViewModel {

    @NonNull
    protected final gj.a_2 disposables;
    @NonNull
    protected final AtomicBoolean opened;
    protected final ObservableField<TrackInfo> cover;
    @Nullable
    protected StreamSource<Conversation> stationEntry;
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

    public StationViewModelImpl() {
        this.disposables = new gj.a_2();
        this.opened = new AtomicBoolean(false);
        this.cover = new ObservableField<>();
        // Stays at -1 until bind sets a station id.
        this.stationId = new ObservableInt(-1);
        // Starts at 2, so isPlaying returns false until bind sets a type.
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
        this.stationEntry = entry;

        name.set(entry.getSource().getName());

        stationId.set(entry.getSource().getId());

        type.set(entry.getSource().getType());


        // Runs before any resubscribe. If the model is not open yet, open subscribes later
        // instead. Cover, status and trafficLevel keep the previous entry's values until the new
        // streams emit.
        disposables.d();
        if (opened.get())
            subscribe();
    }

    @Nullable
    @Override
    public String getUrl() {
        if (stationEntry == null)
            return null;

        return stationEntry.getSource().getUrl();
    }

    @Override
    @NonNull
    public Boolean isPlaying() {
        // True only when the bound type equals 1; this reads type, not playState.
        return getType().get() == 1;
    }

    @NonNull
    @Override
    public ObservableInt getType() {
        return type;
    }

    @Override
    public void open() {
        // compareAndSet makes repeated open calls subscribe only once until close.
        if (opened.compareAndSet(false, true))
            subscribe();
    }

    @NonNull
    @Override
    public ObservableField<String> getName() {
        return name;
    }

    private void subscribe() {
        // Before any bind there is nothing to subscribe to; bind subscribes later if the model is
        // already open.
        if (stationEntry == null)
            return;

        // Every stream below passes ErrorReporter::report alongside its value handler.
        disposables.b(stationEntry.getEvents()
                .N(fj.a_2.c())
                .Z(trackInfo -> cover.set(trackInfo), ErrorReporter::report));

        disposables.b(
                stationEntry
                        .getBufferedPositions()
                        .N(fj.a_2.c())
                        .Z(integer -> {
                            // for type 0 the view is disabled while in any of these states
                            if (type.get() == 0)
                                enabled.set(!(
                                        StateUtils.matches(integer, 258)
                                                || StateUtils.matches(integer, 1)
                                                || StateUtils.matches(integer, 8)
                                                || StateUtils.matches(integer, 514)
                                                || StateUtils.matches(integer, 1028)
                                                || StateUtils.matches(integer, 2050)
                                                || StateUtils.matches(integer, 1026)));
                            else
                                enabled.set(true);

                            // playState is replaced on every emission, whatever the type.
                            playState.set(new PlaybackStateImpl(integer));
                        }, ErrorReporter::report));

        disposables.b(stationEntry.getDurations()
                .N(fj.a_2.c())
                .Z(status::set, ErrorReporter::report));

        disposables.b(stationEntry.getVolumes()
                .N(fj.a_2.c())
                .Z(trafficLevel::set, ErrorReporter::report));
    }

    @Nullable
    @Override
    public Station getStation() {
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
        // Only the first close after an open reaches disposables.d(). The fields keep their last
        // values.
        if (opened.compareAndSet(true, false)) {
            disposables.d();
        }
    }

    @NonNull
    @Override
    public final ObservableInt getId() {
        return stationId;
    }

}
