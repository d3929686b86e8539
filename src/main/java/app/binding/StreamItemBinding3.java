/*
 * Binds one stream list row, a card, to a PlayerItemViewModel and a StationsPresenter. Seven
 * observables of the item (two ObservableInts, three ObservableFields and two LiveData booleans)
 * feed the progress bar, texts, cover image, button icons and visibility. The presenter supplies
 * the more button's visibility and receives the three click actions together with the current
 * item. Setters and change callbacks only OR bits into dirtyFlags: 0x200 is a full rebind, 0x100 a
 * new item, 0x80 a new listener, and bits 0x1 to 0x40 one observable slot each. executeBindings
 * takes and clears the bits and updates only the affected views.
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
import ui.ClickListener;
import app.image.ImageLoader;
import media.Artwork;
import media.PlaybackState;
import media.TrackInfo;
import solnoto.fm.R;
import app.stream2.PlayerItemViewModel;
import solnoto.fm.ui.stations.stream.StationsPresenter;

public class StreamItemBinding3 extends AbstractStreamItemBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Two views found by id fill slots 8 and 9, the FrameLayout and the divider handed to the
        // superclass; the other views are found by tag.
        viewIds.put(2131362229, 8);
        viewIds.put(R.id.line, 9);
    }

    /**
     * All bits are set until invalidateAll narrows them to 0x200.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final CardView card;
    @Nullable
    private final View.OnClickListener playClickListener;
    @Nullable
    private final View.OnClickListener nextClickListener;
    @Nullable
    private final View.OnClickListener favoriteClickListener;

    public StreamItemBinding3(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        // mapBindings returns a 10-slot array: slot 0 is the card root, slots 1 to 7 the tagged
        // views, and slots 8 and 9 the views found by id.
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 10, includedLayouts, viewIds));
    }

    private StreamItemBinding3(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        // Declares 7 observable slots for registrations 0 to 6. Arguments follow the superclass
        // constructor order: for example, slot 6 becomes title and slot 1 becomes cover.
        super(dataBindingComponent, root, 7, (TextView)bindings[6], (MaterialButton)bindings[2], (MaterialButton)bindings[3], (MaterialButton)bindings[4], (FrameLayout)bindings[8], (View)bindings[9], (ProgressBar)bindings[5], (ImageView)bindings[1], (TextView)bindings[7]);
        // Tags are cleared on the views found by tag; container and divider, found by id, keep
        // theirs.
        this.title.setTag(null);
        this.playButton.setTag(null);
        this.favoriteButton.setTag(null);
        this.moreButton.setTag(null);
        this.card = (CardView)bindings[0];
        this.card.setTag(null);
        this.progressBar.setTag(null);
        this.cover.setTag(null);
        this.artist.setTag(null);
        this.setRootTag(root);

        // Ids 1, 2 and 3 select loadBrowser, refreshBrowser and removeBrowser in onItemClick;
        // executeBindings decides which view gets which listener.
        this.playClickListener = new ClickListener(this, 1);
        this.nextClickListener = new ClickListener(this, 3);
        this.favoriteClickListener = new ClickListener(this, 2);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x200 lies inside every mask in executeBindings, so this one bit refreshes every
            // view and attaches the click listeners.
            dirtyFlags = 512L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 13 carries the presenter and id 11 the item, the same ids their setters notify with;
        // any other id returns false.
        if (13 == variableId) {
            this.setListener((StationsPresenter) variable);
        } else if (11 == variableId) {
            this.setItem((PlayerItemViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setItem(@Nullable PlayerItemViewModel item) {
        this.item = item;
        synchronized (this) {
            // 0x100 is in every observable mask but not in 0x280, so a new item re-reads all seven
            // observables and leaves the more button's visibility alone.
            dirtyFlags |= 0x100L;
        }
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable StationsPresenter listener) {
        this.listener = listener;
        synchronized (this) {
            // 0x80 triggers only the visibility read and the more button visibility update.
            dirtyFlags |= 0x80L;
        }
        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots follow the registrations in executeBindings: 0 getPosition, 1 getPlaybackStatus, 2
        // getCover, 3 getBufferedProgress, 4 getQuality, 5 isLoading, 6 getFeatureEnabled.
        switch (localFieldId) {
            case 0:
                return this.onMaxChanged((ObservableInt) object, fieldId);
            case 1:
                return this.onTrackChanged((ObservableField<TrackInfo>) object, fieldId);
            case 2:
                return this.onCoverChanged((ObservableField<Artwork>) object, fieldId);
            case 3:
                return this.onProgressChanged((ObservableInt) object, fieldId);
            case 4:
                return this.onStateChanged((ObservableField<PlaybackState>) object, fieldId);
            case 5:
                return this.onLoadingChanged((LiveData<Boolean>) object, fieldId);
            case 6:
                return this.onPlayingChanged((LiveData<Boolean>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onMaxChanged(ObservableInt observable, int fieldId) {
        // Only field id 0 marks the slot, and true tells the runtime to schedule a rebind. Each
        // handler sets the bit 1 shifted left by its slot number; for example, slot 4 sets 0x10.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onTrackChanged(ObservableField<TrackInfo> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onCoverChanged(ObservableField<Artwork> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onProgressChanged(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean onStateChanged(ObservableField<PlaybackState> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onLoadingChanged(LiveData<Boolean> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onPlayingChanged(LiveData<Boolean> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the flags under the lock lets a change made during the bind
            // schedule another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        StationsPresenter listener = this.listener;
        PlayerItemViewModel model = this.item;
        int moreButtonVisibility = 0;
        // A null presenter leaves the value at 0, which is View.VISIBLE.
        if ((dirtyFlags & 0x280) != 0L) {
            if (listener != null) {
                moreButtonVisibility = listener.getMoreButtonVisibility();
            }
        }

        int wrap = 0;
        String text = null;
        PlaybackState quality = null;

        int buttonImage = 0;

        int playIcon = 0;

        int progress = 0;

        Uri cover = null;

        int progressBarState = 0;

        String artist = null;
        Boolean playing = null;
        boolean notPlaying = false;

        // 0x37f covers the full-rebind bit, the item bit and the seven slot bits but not 0x80, so
        // all observable reads are skipped when only the presenter changed.
        if ((dirtyFlags & 0x37f) != 0L) {
            if ((dirtyFlags & 0x301) != 0L) {
                ObservableInt field = model != null ? model.getPosition() : null;
                this.updateRegistration(0, field);
                if (field != null) {
                    // The position value becomes the progress bar maximum; it is 0 when the item
                    // or the field is null.
                    wrap = field.get();
                }
            }

            if ((dirtyFlags & 0x302) != 0L) {
                ObservableField<TrackInfo> field = model != null ? model.getPlaybackStatus() : null;
                this.updateRegistration(1, field);
                // A null TrackInfo leaves both strings null, so both text views receive null.
                TrackInfo info = field != null ? field.get() : null;
                if (info != null) {
                    // The artist string is shown in the title view and the track title in the
                    // artist view, as the setText calls below assign them.
                    artist = info.getArtist();
                    text = info.getTitle();
                }
            }

            if ((dirtyFlags & 0x304) != 0L) {
                ObservableField<Artwork> field = model != null ? model.getCover() : null;
                this.updateRegistration(2, field);
                Artwork artwork = field != null ? field.get() : null;
                if (artwork != null) {
                    // A null artwork leaves the Uri null, and ImageLoader.load is still called
                    // with it.
                    cover = artwork.getImageUri();
                }
            }

            if ((dirtyFlags & 0x308) != 0L) {
                ObservableInt field = model != null ? model.getBufferedProgress() : null;
                this.updateRegistration(3, field);
                if (field != null) {
                    progress = field.get();
                }
            }

            if ((dirtyFlags & 0x310) != 0L) {
                ObservableField<PlaybackState> field = model != null ? model.getQuality() : null;
                this.updateRegistration(4, field);
                quality = field != null ? field.get() : null;
                int stateFlags;
                // A null quality counts as state 0, which differs from the compared value, so the
                // progress bar is made invisible.
                stateFlags = quality != null ? quality.getState() : 0;
                // buttonImage is 1 only when the state exactly equals 131330; the progress bar is
                // then VISIBLE, and otherwise INVISIBLE, which keeps its space in the layout.
                buttonImage = stateFlags == 131330 ? 1 : 0;
                if ((dirtyFlags & 0x310) != 0L) {
                    if (buttonImage != 0) {
                        dirtyFlags |= 8192L;
                    } else {
                        dirtyFlags |= 4096L;
                    }
                }
                progressBarState = buttonImage != 0 ? View.VISIBLE : View.INVISIBLE;
            }

            if ((dirtyFlags & 0x320) != 0L) {
                LiveData<Boolean> loading = model != null ? model.isLoading() : null;
                this.updateLiveDataRegistration(5, loading);
                // safeUnbox turns a null LiveData or a null value into false, so an item without a
                // loading value gets the second of the two icon values.
                boolean loadingValue = ViewDataBinding.safeUnbox(loading != null ? loading.getValue() : null);
                playIcon = loadingValue ? 2131231395 : 2131231425;
                if (loadingValue) {
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 1024L;
                }
            }

            if ((dirtyFlags & 0x340) != 0L) {
                LiveData<Boolean> playingData = model != null ? model.getFeatureEnabled() : null;
                this.updateLiveDataRegistration(6, playingData);
                playing = playingData != null ? playingData.getValue() : null;
                // notPlaying negates the unboxed value, so null gives true, while playing is
                // passed on as the possibly null Boolean.
                notPlaying = !ViewDataBinding.safeUnbox(playing);
            }
        }

        if ((dirtyFlags & 0x302) != 0L) {
            TextViewBindingAdapter.setText(this.title, artist);
            TextViewBindingAdapter.setText(this.artist, text);
        }

        if ((dirtyFlags & 0x320) != 0L) {
            BindingAdapters.bindIconRes(this.playButton, playIcon);
        }

        if ((dirtyFlags & 0x340) != 0L) {
            // The two buttons receive opposite values: the feature value for the play button and
            // its negation for the favorite button.
            BindingAdapters.bindButtonVisibility(this.playButton, playing);
            BindingAdapters.bindButtonVisibility(this.favoriteButton, notPlaying);
        }

        if ((dirtyFlags & 0x200) != 0L) {
            // Listeners are attached only on a full rebind: the play button gets id 2
            // (refreshBrowser), the more button id 3 (removeBrowser) and the card id 1
            // (loadBrowser).
            this.playButton.setOnClickListener(this.favoriteClickListener);
            this.moreButton.setOnClickListener(this.nextClickListener);
            this.card.setOnClickListener(this.playClickListener);
        }

        if ((dirtyFlags & 0x280) != 0L) {
            // The presenter's visibility value is passed straight to setVisibility, so it has effect
            // only when it equals a View visibility constant.
            this.moreButton.setVisibility(moreButtonVisibility);
        }

        if ((dirtyFlags & 0x310) != 0L) {
            // The same quality value drives both the more button's icon and the progress bar's
            // visibility.
            BindingAdapters.bindButtonIcon(this.moreButton, quality);
            this.progressBar.setVisibility(progressBarState);
        }

        if ((dirtyFlags & 0x301) != 0L) {
            // Example: a position change sets bit 0x1; 0x1 & 0x301 is non-zero, so setMax runs,
            // while 0x1 & 0x308 is 0, so the progress value is left alone.
            this.progressBar.setMax(wrap);
        }

        if ((dirtyFlags & 0x308) != 0L) {
            this.progressBar.setProgress(progress);
        }

        if ((dirtyFlags & 0x304) != 0L) {
            ImageLoader.load(this.cover, cover, null, null, null);
        }

    }

    @Override
    public final void onItemClick(int viewId, View view) {
        StationsPresenter presenter;
        PlayerItemViewModel model;
        // Each case reads the presenter and the item at click time, so a click passes whatever
        // item is bound then, possibly null; with no presenter the click is ignored.
        switch(viewId) {
            case 1:
                presenter = this.listener;
                model = this.item;
                if (presenter != null) {
                    presenter.loadBrowser(model);
                }
                break;
            case 2:
                presenter = this.listener;
                model = this.item;
                if (presenter != null) {
                    presenter.refreshBrowser(model);
                }
                break;
            case 3:
                presenter = this.listener;
                model = this.item;
                if (presenter != null) {
                    presenter.removeBrowser(model);
                }
        }
    }
}
