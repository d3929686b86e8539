package app.station2;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import genre.Conversation;
import media.Artwork;
import reporting.ErrorReporter;
import stream.StreamSource;

public class StationInfoImpl implements IconViewModel {
    @NonNull
    protected final StreamSource<Conversation> entry;
    @NonNull
    protected final gj.a_2 subscriptions;
    @NonNull
    protected final ObservableField<Artwork> image;

    /**
     * The raw StreamSource is assigned unchecked, and open treats its events as Conversation.
     */
    public StationInfoImpl(@NonNull StreamSource entry) {
        this.entry = entry;
        this.subscriptions = new gj.a_2();
        this.image = new ObservableField<>();
    }

    /**
     * Id, favorite and type are read from the entry's source on every call, not cached.
     */
    @Override
    public int getId() {
        return entry.getSource().getId();
    }

    @Override
    public void close() {
        subscriptions.d();
    }

    @Override
    public Boolean isFavorite() {
        return entry.getSource().isFavorite();
    }

    @Override
    public int getType() {
        return entry.getSource().getType();
    }

    @Override
    public void open() {
        // The image stays null until the first event arrives after open.
        subscriptions.b(entry.getEvents()
                .N(fj.a_2.c())
                .Z(conversation -> image.set(conversation.getImage()), ErrorReporter::report));
    }

    @NonNull
    @Override
    public ObservableField<Artwork> getImage() {
        return image;
    }
}
