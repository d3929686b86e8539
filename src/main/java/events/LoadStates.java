package events;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.pager.PagerState;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The states of the running tasks; a state added is reported to the observers of changes.
 */
public class LoadStates {

    @NonNull
    private final List<PagerState> states = new CopyOnWriteArrayList<>();
    @NonNull
    private final PublishSubject<PagerState> changes = PublishSubject.create();

    public void add(@NonNull PagerState state) {
        states.add(state);
        changes.onNext(state);
    }

    public void remove(@NonNull PagerState state) {
        states.remove(state);
    }

    @NonNull
    public Observable<PagerState> observeChanges() {
        return changes.hide();
    }

    @NonNull
    public List<PagerState> toList() {
        return new ArrayList<>(states);
    }
}
