package events;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.pager.MutablePagerState;
import app.pager.PagerState;
import app.pager.PagerStateImpl;
import cache.CacheEntry;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import music.genre.Station2;
import paging.PagerEvent;

/**
 * Keeps one state per station (a new task gets a new one), the stations stored, and posts the
 * queue's state and foreground events to the road service.
 */
public class DefaultDownloadEventBus implements DownloadEventBus {

    @NonNull
    private final Map<Integer, MutablePagerState> states = new ConcurrentHashMap<>();
    @NonNull
    private final Map<Integer, CacheEntry> entries = new ConcurrentHashMap<>();
    @NonNull
    private final LoadStates tracker = new LoadStates();
    @NonNull
    private final BehaviorSubject<Integer> serviceState = BehaviorSubject.createDefault(0);
    @NonNull
    private final PublishSubject<PagerEvent> events = PublishSubject.create();

    @NonNull
    @Override
    public MutablePagerState getPagerState(@NonNull Station2 station) {
        MutablePagerState state = states.get(station.getId());
        return state != null ? state : createState(station);
    }

    @NonNull
    @Override
    public MutablePagerState createState(@NonNull Station2 station) {
        MutablePagerState state = new PagerStateImpl(station, 0);
        states.put(station.getId(), state);
        return state;
    }

    @Override
    public void register(@NonNull PagerState state) {
        post(new PagerEvent(state.getDelegate(), state));
    }

    @Override
    public void add(@NonNull CacheEntry entry) {
        entries.put(entry.getStation().getId(), entry);
    }

    @Override
    public void remove(int stationId) {
        entries.remove(stationId);
    }

    @Override
    public void post(@NonNull PagerEvent event) {
        events.onNext(event);
    }

    @Override
    public void setState(int state) {
        serviceState.onNext(state);
    }

    @NonNull
    @Override
    public LoadStates getTracker() {
        return tracker;
    }

    @NonNull
    @Override
    public Observable<Integer> observeServiceState() {
        return serviceState.hide();
    }

    @NonNull
    @Override
    public LoadStates getLoadStates() {
        return tracker;
    }

    @NonNull
    @Override
    public Observable<PagerEvent> observeForegroundEvents() {
        return events.hide();
    }
}
