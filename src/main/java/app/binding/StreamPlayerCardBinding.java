/*
 * Binds one player card in a stream list: a PlayerItemViewModel supplies seven observables (two
 * ObservableInt, three ObservableField and two Boolean LiveData) and a StationsPresenter supplies
 * the more button's visibility and handles clicks. Setters and observer callbacks only set bits in
 * mDirtyFlags and request a rebind; executeBindings takes and clears the bits, re-registers the
 * observables whose inputs changed and writes only the affected views: the two text views, the
 * three buttons' icons and visibility, the progress bar and the cover image. Card, play and more
 * button clicks pass through three ClickListener objects into onItemClick, which calls the
 * presenter.
 */
package app.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

import app.bindings.BindingAdapters;
import app.stream2.PlayerItemViewModel;
import ui.ClickListener;
import app.image.ImageLoader;
import media.Artwork;
import media.PlaybackState;
import media.TrackInfo;
import solnoto.fm.R;
import solnoto.fm.ui.stations.stream.StationsPresenter;

public class StreamPlayerCardBinding extends AbstractStreamItemBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the shortcut frame and the line view are found by id, at indices 8 and 9 of the
        // 10-slot array; indices 0 to 7 come from layout tags, cleared in the constructor.
        sViewsWithIds.put(R.id.shortcut, 8);
        sViewsWithIds.put(R.id.line, 9);
    }

    @NonNull
    private final CardView cardView;
    @Nullable
    private final View.OnClickListener firstClickListener;
    @Nullable
    private final View.OnClickListener secondClickListener;
    @Nullable
    private final View.OnClickListener thirdClickListener;
    /**
     * Dirty bits: 0x1 to 0x40 are observed slots 0 to 6 (position, playback status, cover,
     * buffered progress, quality, loading, feature enabled), 0x80 is listener, 0x100 is item and
     * 0x200 is a full refresh; all access holds the lock on this object.
     */
    private long mDirtyFlags = -1L;

    public StreamPlayerCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private StreamPlayerCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven observable slots, 0 to 6, one for each value read from the item in
        // executeBindings.
        super(bindingComponent, root, 7,
                (TextView) bindings[6],
                (MaterialButton) bindings[2],
                (MaterialButton) bindings[3],
                (MaterialButton) bindings[4],
                (FrameLayout) bindings[8],
                (View) bindings[9],
                (ProgressBar) bindings[5],
                (ImageView) bindings[1],
                (TextView) bindings[7]);

        title.setTag(null);
        playButton.setTag(null);
        favoriteButton.setTag(null);
        moreButton.setTag(null);

        cardView = (CardView) bindings[0];
        cardView.setTag(null);

        progressBar.setTag(null);
        cover.setTag(null);
        artist.setTag(null);

        setRootTag(root);

        // Ids 1, 2 and 3 return as sourceId in onItemClick; they are attached to the card view,
        // the play button and the more button respectively.
        firstClickListener = new ClickListener(this, 1);
        secondClickListener = new ClickListener(this, 2);
        thirdClickListener = new ClickListener(this, 3);

        // Replaces the -1 start value with 0x200, which every mask in executeBindings contains, so
        // the first pass fills every view.
        invalidateAll();
    }

    /**
     * Each onChange handler marks its slot's bit only when fieldId is 0 and returns true so
     * ViewDataBinding requests a rebind; other field ids are ignored.
     */
    private boolean onChangeImageField(ObservableField<Artwork> field, int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIconLiveData(LiveData<Boolean> liveData, int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEnabledLiveData(LiveData<Boolean> liveData, int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeStateField(ObservableField<PlaybackState> field, int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProgressField(ObservableInt field, int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMaxField(ObservableInt field, int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTrackField(ObservableField<TrackInfo> field, int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Item and listener are read at click time; with no listener the click is dropped, while a
        // null item is still passed on.
        PlayerItemViewModel item = this.item;
        StationsPresenter listener = this.listener;
        switch (sourceId) {
            case 1:
                if (listener != null) {
                    listener.loadBrowser(item);
                }
                break;
            case 2:
                if (listener != null) {
                    listener.refreshBrowser(item);
                }
                break;
            case 3:
                if (listener != null) {
                    listener.removeBrowser(item);
                }
                break;
        }
    }

    @Override
    public void setItem(@Nullable PlayerItemViewModel item) {
        this.item = item;
        synchronized (this) {
            // 0x100 is part of every 0x3xx mask, so a new item re-registers all seven observables
            // and refreshes every view except the more button's visibility.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock; bits set by changes arriving during this pass
            // survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        StationsPresenter listener = this.listener;
        PlayerItemViewModel item = this.item;

        int moreButtonVisibility = 0;
        // 0x280 is the listener bit (0x80) plus the full-invalidate bit (0x200). The visibility
        // returned by the listener is passed directly to setVisibility.
        if (((dirtyFlags & 0x280L) != 0) && (listener != null)) {
            moreButtonVisibility = listener.getMoreButtonVisibility();
        }

        int maxTrackPosition = 0, playButtonIcon = 0, trackPosition = 0;
        int playerProgressVisibility = 0;
        String artistName = null, trackTitle = null;
        Uri artistImage = null;
        PlaybackState playerState = null;
        boolean playButtonEnabled = false;
        Boolean isPlayButtonVisible = null;

        // 0x37f is any slot bit plus the item or full-refresh bit, that is, everything except the
        // listener bit.
        if ((0x37fL & dirtyFlags) != 0) {
            if ((dirtyFlags & 0x301L) != 0) {
                ObservableInt maxTrackObservable = item != null ? item.getPosition() : null;
                // updateRegistration stops observing the previous observable in slot 0 and
                // observes the new one; a null item or observable leaves the progress maximum at
                // 0.
                updateRegistration(0, maxTrackObservable);
                maxTrackPosition = maxTrackObservable != null ? maxTrackObservable.get() : 0;
            }

            if ((dirtyFlags & 0x302L) != 0) {
                ObservableField<TrackInfo> trackInfoObservableField = item != null ? item.getPlaybackStatus() : null;
                updateRegistration(1, trackInfoObservableField);
                // A null TrackInfo leaves both strings null, which clears both text views.
                TrackInfo trackInfo = trackInfoObservableField != null ? trackInfoObservableField.get() : null;
                if (trackInfo != null) {
                    artistName = trackInfo.getArtist();
                    trackTitle = trackInfo.getTitle();
                }
            }

            if ((dirtyFlags & 0x304L) != 0) {
                ObservableField<Artwork> artworkObservableField = item != null ? item.getCover() : null;
                updateRegistration(2, artworkObservableField);
                // Without artwork the URI stays null and ImageLoader.load receives null.
                Artwork artwork = artworkObservableField != null ? artworkObservableField.get() : null;
                if (artwork != null) {
                    artistImage = artwork.getImageUri();
                }
            }

            if ((dirtyFlags & 0x308L) != 0) {
                ObservableInt trackPositionObservableProgress = item != null ? item.getBufferedProgress() : null;
                updateRegistration(3, trackPositionObservableProgress);
                trackPosition = trackPositionObservableProgress != null ? trackPositionObservableProgress.get() : 0;
            }

            if ((dirtyFlags & 0x310L) != 0) {
                ObservableField<PlaybackState> playbackStateObservableField = item != null ? item.getQuality() : null;
                updateRegistration(4, playbackStateObservableField);
                playerState = playbackStateObservableField != null ? playbackStateObservableField.get() : null;
                // A null state counts as 0; only an exact match with the fixed state value makes
                // the progress bar visible, and any other state makes it invisible while keeping
                // its layout space.
                boolean isPlayerPlaying = (playerState != null ? playerState.getState() : 0) == 131330;
                if ((dirtyFlags & 0x310L) != 0) {
                    dirtyFlags |= isPlayerPlaying ? 0x2000L : 0x1000L;
                }
                playerProgressVisibility = isPlayerPlaying ? View.VISIBLE : View.INVISIBLE;
            }

            if ((dirtyFlags & 0x320L) != 0) {
                LiveData<Boolean> iconButtonLiveData = item != null ? item.isLoading() : null;
                updateLiveDataRegistration(5, iconButtonLiveData);
                // safeUnbox maps a null value to false, so until the loading LiveData holds a
                // value the second icon id is used.
                boolean isPlaying = safeUnbox(iconButtonLiveData != null ? iconButtonLiveData.getValue() : null);
                if ((dirtyFlags & 0x320L) != 0) {
                    dirtyFlags |= isPlaying ? 0x800L : 0x400L;
                }
                playButtonIcon = isPlaying ? 2131231395 : 2131231425;
            }

            if ((dirtyFlags & 0x340L) != 0) {
                LiveData<Boolean> enabledLiveData = item != null ? item.getFeatureEnabled() : null;
                updateLiveDataRegistration(6, enabledLiveData);
                // The raw Boolean, null included, goes to the play button, and its negation with
                // null read as false goes to the favorite button; for example true gives true and
                // false, and null gives null and true.
                isPlayButtonVisible = enabledLiveData != null ? enabledLiveData.getValue() : null;
                playButtonEnabled = !safeUnbox(isPlayButtonVisible);
            }
        }

        // Each view is written only when its own bit, the item bit or the full-refresh bit is set,
        // so a change to one observable touches only the views that depend on it.
        if ((dirtyFlags & 0x302L) != 0) {
            TextViewBindingAdapter.setText(this.title, artistName);
            TextViewBindingAdapter.setText(this.artist, trackTitle);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            BindingAdapters.bindIconRes(this.playButton, playButtonIcon);
        }
        // Listeners are set only on a full refresh because the three listener objects are final
        // and read item and listener at click time.
        if ((dirtyFlags & 0x200L) != 0) {
            this.playButton.setOnClickListener(this.secondClickListener);
            this.moreButton.setOnClickListener(this.thirdClickListener);
            this.cardView.setOnClickListener(this.firstClickListener);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            BindingAdapters.bindButtonVisibility(this.playButton, isPlayButtonVisible);
            BindingAdapters.bindButtonVisibility(this.favoriteButton, playButtonEnabled);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            this.moreButton.setVisibility(moreButtonVisibility);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            BindingAdapters.bindButtonIcon(this.moreButton, playerState);
            this.progressBar.setVisibility(playerProgressVisibility);
        }
        // Example: the position observable changes, slot 0 sets 0x1, mask 0x301 matches, so only
        // setMax runs and the other views keep their values.
        if ((dirtyFlags & 0x301L) != 0) {
            this.progressBar.setMax(maxTrackPosition);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            this.progressBar.setProgress(trackPosition);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            ImageLoader.load(this.cover, artistImage, null, null, null);
        }
    }

    @Override
    public void setListener(@Nullable StationsPresenter listener) {
        this.listener = listener;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeMaxField((ObservableInt) object, fieldId);
            case 1:
                return onChangeTrackField((ObservableField<TrackInfo>) object, fieldId);
            case 2:
                return onChangeImageField((ObservableField<Artwork>) object, fieldId);
            case 3:
                return onChangeProgressField((ObservableInt) object, fieldId);
            case 4:
                return onChangeStateField((ObservableField<PlaybackState>) object, fieldId);
            case 5:
                return onChangeIconLiveData((LiveData<Boolean>) object, fieldId);
            case 6:
                return onChangeEnabledLiveData((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (13 == variableId) {
            setListener((StationsPresenter) variable);
            return true;
        } else if (11 == variableId) {
            setItem((PlayerItemViewModel) variable);
            return true;
        }
        return false;
    }
}
