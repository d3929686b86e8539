package episode;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import java.util.Date;

import app.download2.DownloadItemImpl;
import io.reactivex.disposables.CompositeDisposable;
import solnoto.fm.R;

/**
 * The interval dialogs' view of a station's download item, recorded back from the given moment.
 * While open it follows the size the chosen time takes and whether it fits.
 */
public class EpisodeItemImpl implements EpisodeItem {

    private final Context context;
    private final DownloadItemImpl item;
    private final Date from;
    private final ObservableField<String> fitText = new ObservableField<>();
    private final ObservableBoolean chosen = new ObservableBoolean(false);
    private final ObservableField<String> sizeText = new ObservableField<>();
    private final ObservableBoolean fits = new ObservableBoolean(false);
    private final CompositeDisposable disposables = new CompositeDisposable();

    public EpisodeItemImpl(@NonNull Context context, @NonNull DownloadItemImpl item, @NonNull Date from) {
        this.context = context;
        this.item = item;
        this.from = from;
    }

    @Override
    public void open() {
        disposables.add(item.observeInterval().subscribe(megabytes -> {
            sizeText.set(context.getString(R.string.interval_size, megabytes));
            chosen.set(true);
        }));
        disposables.add(item.observeFlag().subscribe(flag -> {
            fits.set(flag);
            fitText.set(context.getString(flag ? R.string.interval_fits : R.string.interval_does_not_fit));
        }));
    }

    @Override
    public void close() {
        disposables.clear();
    }

    @Override
    public String getTitle() {
        return item.getName();
    }

    @Override
    public String getSubtitle() {
        return context.getString(R.string.interval_until, DateFormat.getTimeFormat(context).format(from));
    }

    @Override
    public String getCom() {
        return context.getString(R.string.interval_record);
    }

    @Override
    public int getDefaultTime() {
        return item.getPosition();
    }

    @Override
    public ObservableField<String> getComTitle() {
        return fitText;
    }

    @Override
    public ObservableBoolean isVisibleCom() {
        return chosen;
    }

    @Override
    public ObservableField<String> getDurationCom() {
        return sizeText;
    }

    @Override
    public ObservableBoolean isEnabledCom() {
        return fits;
    }

    @Nullable
    @Override
    public Uri getImageUri() {
        return null;
    }

    @Override
    public int getState() {
        return item.getTimeInterval();
    }
}
