/*
 * Keeps a date and a count in LocalStation2 and mirrors each write into a BehaviorSubject. Both
 * subjects are seeded at construction with the values already stored.
 */
package stats.data;

import androidx.annotation.NonNull;

import java.util.Date;

import io.reactivex.subjects.BehaviorSubject;

import station.LocalStation2;
import tracking.Tracker;

public class StatsRepository implements StatsUpdater {

    @NonNull
    private final Tracker tracker;
    @NonNull
    private final LocalStation2 repository;
    @NonNull
    private final BehaviorSubject<Date> dateSubject;
    @NonNull
    private final BehaviorSubject<Integer> countSubject;

    public StatsRepository(@NonNull LocalStation2 repository, @NonNull Tracker tracker) {
        this.repository = repository;
        this.tracker = tracker;
        // createDefault gives each subject a starting value, so it holds the stored date and count
        // before any setter runs.
        dateSubject = BehaviorSubject.createDefault(repository.getDate());
        countSubject = BehaviorSubject.createDefault(repository.getCount());
    }

    @Override
    public void setDate(@NonNull Date date) {
        // Stores the date before passing it to the subject, so the repository is already updated
        // when the subject call runs.
        repository.setDate(date);
        dateSubject.c(date);
    }

    @Override
    public void setCount(int count) {
        repository.setCount(count);
        countSubject.c(count);
    }

    @Override
    @NonNull
    public Tracker getTracker() {
        return tracker;
    }

    @Override
    @NonNull
    public LocalStation2 getRepository() {
        return repository;
    }
}
