/*
 * Icon view model over one StreamSource. The id, favourite flag and type are read from the entry's
 * source on each call. The artwork is pushed into a data-binding field by a subscription that open
 * starts and close clears.
 */
package app.station2;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import errors.ErrorReporter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import media.Artwork;
import music.genre.Station2;
import stream.StreamSource;

public class StationInfoImpl implements IconViewModel {
    @NonNull
    protected final StreamSource<Station2> entry;
    /**
     * Holds the image subscriptions. clear in close disposes them but keeps the container usable,
     * so open works again afterwards.
     */
    @NonNull
    protected final CompositeDisposable subscriptions;
    @NonNull
    protected final ObservableField<Artwork> image;

    /**
     * The raw StreamSource is assigned unchecked.
     */
    public StationInfoImpl(@NonNull StreamSource entry) {
        this.entry = entry;
        this.subscriptions = new CompositeDisposable();
        this.image = new ObservableField<>();
    }

    @Override
    public int getId() {
        return entry.getSource().getId();
    }

    @Override
    public void close() {
        subscriptions.clear();
    }

    @Override
    public Boolean isFavorite() {
        return entry.getSource().isFavorite();
    }

    @Override
    public int getType() {
        return entry.getSource().getType();
    }

    /**
     * Each call adds one more subscription, and every one of them sets the same field. close
     * disposes them all at once.
     */
    @Override
    public void open() {
        // The image stays null until the entry's first image arrives after open.
        subscriptions.add(entry.getImage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(image::set, ErrorReporter::logError));
    }

    @NonNull
    @Override
    public ObservableField<Artwork> getImage() {
        return image;
    }
}
