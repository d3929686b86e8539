/*
 * Binds a PlayerItemViewModel and a StationsPresenter to a CardView row with a cover image, two
 * text views, three buttons and a progress bar. Five observables and two LiveData values taken
 * from the item are registered under local ids 0 to 6. Each change callback sets one dirty bit,
 * the two setters and invalidateAll set their own, and executeBindings reads and writes only the
 * groups whose bits are set. Clicks on the card, the play button and the more button come back
 * through onItemClick with source ids 1, 2 and 3 and go to the presenter with the current item.
 */
package app.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.bindings.BindingAdapters;
import ui.ClickListener;
import app.image.ImageLoader;
import media.Artwork;
import media.PlaybackState;
import media.TrackInfo;
import app.stream2.PlayerItemViewModel;
import solnoto.fm.R;
import solnoto.fm.ui.stations.stream.StationsPresenter;

public class StreamItemBinding4 extends AbstractStreamItemBinding implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // right_layout and line carry ids but no bindings, so they are found by id and placed in
        // slots 8 and 9; the other slots come from tagged views.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(solnoto.fm.R.id.right_layout, 8);
        viewsWithIds.put(R.id.line, 9);
    }

    private final CardView cardView;
    private final android.view.View.OnClickListener onClickCallback3;

    private final android.view.View.OnClickListener onClickCallback1;

    private final android.view.View.OnClickListener onClickCallback2;

    /**
     * Bits 0x1 to 0x40 follow local fields 0 to 6, 0x80 is the listener, 0x100 the item and 0x200
     * a full rebind. The value -1 marks all of them pending until the first bind.
     */
    private long dirtyFlags = -1;

    public StreamItemBinding4(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includedLayouts, viewsWithIds));
    }

    private StreamItemBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the count of local field ids registered in executeBindings; ids 5 and 6 hold
        // LiveData and use updateLiveDataRegistration.
        super(bindingComponent, root, 7
            , (android.widget.TextView) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.FrameLayout) bindings[8]
            , (android.view.View) bindings[9]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[7]
        );
        this.title.setTag(null);
        this.playButton.setTag(null);
        this.favoriteButton.setTag(null);
        this.moreButton.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.progressBar.setTag(null);
        this.cover.setTag(null);
        this.artist.setTag(null);
        setRootTag(root);
        // Source ids are 1 for the card, 2 for the play button and 3 for the more button, as wired
        // in executeBindings.
        this.onClickCallback3 = new ClickListener(this, 3);
        this.onClickCallback1 = new ClickListener(this, 1);
        this.onClickCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is part of every mask tested in executeBindings, so a full rebind
                // recomputes all values and reattaches the click listeners.
                dirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13 and 11 match the ids passed to notifyPropertyChanged by setListener and setItem;
        // other ids return false.
        if (13 == variableId) {
            setListener((StationsPresenter) variable);
        }
        else if (11 == variableId) {
            setItem((PlayerItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case maps the local id given at registration back to its dirty bit; returning true
        // asks the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onMaxChanged((ObservableInt) object, fieldId);
            case 1 :
                return onTrackChanged((ObservableField<TrackInfo>) object, fieldId);
            case 2 :
                return onImageChanged((ObservableField<Artwork>) object, fieldId);
            case 3 :
                return onProgressChanged((ObservableInt) object, fieldId);
            case 4 :
                return onStateChanged((ObservableField<PlaybackState>) object, fieldId);
            case 5 :
                return onPlayingChanged((LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onLoadingChanged((LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onMaxChanged(ObservableInt Max, int fieldId) {
        // Only whole-value changes, reported as BR._all, mark the group dirty; other field ids
        // return false.
        if (fieldId == solnoto.fm.BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onTrackChanged(ObservableField<TrackInfo> Track, int fieldId) {
        if (fieldId == solnoto.fm.BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onImageChanged(ObservableField<Artwork> Image, int fieldId) {
        if (fieldId == solnoto.fm.BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onProgressChanged(ObservableInt Progress, int fieldId) {
        if (fieldId == solnoto.fm.BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onStateChanged(ObservableField<PlaybackState> State, int fieldId) {
        if (fieldId == solnoto.fm.BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onPlayingChanged(LiveData<java.lang.Boolean> Playing, int fieldId) {
        if (fieldId == solnoto.fm.BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingChanged(LiveData<java.lang.Boolean> Loading, int fieldId) {
        if (fieldId == solnoto.fm.BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        StationsPresenter listener = this.listener;
        PlayerItemViewModel item = this.item;
        // read listener.getMoreButtonVisibility()
        int moreButtonVisibility = ((dirtyFlags & 0x280L) != 0 && listener != null) ? listener.getMoreButtonVisibility() : 0;
        int max = 0;
        java.lang.String trackInfoTrackArtist = null;
        java.lang.String trackInfoTrackTitle = null;
        Uri imageImageUri = null;
        int progressUI = 0;
        PlaybackState stateObjectGet = null;
        int progressBarVisibility = 0;
        int playButtonIcon = 0;
        java.lang.Boolean loading = null;
        boolean notLoading = false;

        // 0x37f is every field, item and invalidateAll bit; the listener bit 0x80 is left out
        // because it only changes moreButtonVisibility, which is read above.
        if ((dirtyFlags & 0x37fL) != 0) {

            // 0x301 re-reads the value when its field changed, the item was replaced, or on a full
            // rebind; each group below follows the same pattern with its own bit.
            if ((dirtyFlags & 0x301L) != 0) {
                    ObservableInt maxField = null;
                    if (item != null) {
                        // read item.max
                        maxField = item.getPosition();
                    }
                    // Points local field 0 at the current observable, or clears it when null, so a
                    // replaced item no longer triggers rebinds through its old field.
                    updateRegistration(0, maxField);
                    if (maxField != null) {
                        // read item.max.get
                        max = maxField.get();
                    }
            }
            if ((dirtyFlags & 0x302L) != 0) {
                    ObservableField<TrackInfo> track = null;
                    if (item != null) {
                        // read item.track
                        track = item.getPlaybackStatus();
                    }
                    updateRegistration(1, track);
                    TrackInfo trackInfoTrack = null;
                    if (track != null) {
                        // read item.track.get
                        trackInfoTrack = track.get();
                    }
                    // A null track leaves both strings null, which clears the two text views.
                    if (trackInfoTrack != null) {
                        // read item.track.get.artist
                        trackInfoTrackArtist = trackInfoTrack.getArtist();
                        // read item.track.get.title
                        trackInfoTrackTitle = trackInfoTrack.getTitle();
                    }
            }
            if ((dirtyFlags & 0x304L) != 0) {
                    ObservableField<Artwork> image = null;
                    if (item != null) {
                        // read item.image
                        image = item.getCover();
                    }
                    updateRegistration(2, image);
                    Artwork artwork = null;
                    if (image != null) {
                        // read item.image.get
                        artwork = image.get();
                    }
                    // A null artwork leaves the URI null, which is passed on to the image loader
                    // as is.
                    if (artwork != null) {
                        imageImageUri = artwork.getImageUri();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {
                    ObservableInt progress = null;
                    if (item != null) {
                        // read item.progress
                        progress = item.getBufferedProgress();
                    }
                    updateRegistration(3, progress);
                    if (progress != null) {
                        // read item.progress.get
                        progressUI = progress.get();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {
                    ObservableField<PlaybackState> state = null;
                    if (item != null) {
                        // read item.state
                        state = item.getQuality();
                    }
                    updateRegistration(4, state);
                    if (state != null) {
                        // read item.state.get
                        stateObjectGet = state.get();
                    }
                    // The state code is compared with a fixed value, and a null state counts as 0.
                    // The progress bar is therefore INVISIBLE unless the code matches exactly.
                    boolean stateIsRetry = (stateObjectGet != null ? stateObjectGet.getState() : 0) == 131330;
                if((dirtyFlags & 0x310L) != 0) {
                    if(stateIsRetry) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                    progressBarVisibility = stateIsRetry ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            }
            if ((dirtyFlags & 0x320L) != 0) {
                    LiveData<java.lang.Boolean> playingData = null;
                    if (item != null) {
                        // read item.playing
                        playingData = item.isLoading();
                    }
                    updateLiveDataRegistration(5, playingData);
                    // safeUnbox turns a missing LiveData or a null value into false, so the play
                    // button gets the second of the two icon values.
                    boolean playing = ViewDataBinding.safeUnbox(playingData != null ? playingData.getValue() : null);
                if((dirtyFlags & 0x320L) != 0) {
                    if(playing) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    playButtonIcon = playing ? 2131231395 : 2131231425;
            }
            if ((dirtyFlags & 0x340L) != 0) {
                    LiveData<java.lang.Boolean> loadingData = null;
                    if (item != null) {
                        // read item.loading
                        loadingData = item.getFeatureEnabled();
                    }
                    updateLiveDataRegistration(6, loadingData);
                    if (loadingData != null) {
                        loading = loadingData.getValue();
                    }
                    // For example, if the LiveData holds null, loading stays null for the play
                    // button's visibility adapter, while notLoading becomes true for the favorite
                    // button.
                    notLoading = !ViewDataBinding.safeUnbox(loading);
            }
        }
        if ((dirtyFlags & 0x302L) != 0) {
                TextViewBindingAdapter.setText(this.title, trackInfoTrackArtist);
                TextViewBindingAdapter.setText(this.artist, trackInfoTrackTitle);
        }
        // The play button's icon and its visibility are driven by two different LiveData values,
        // so each is written only when its own group is dirty.
        if ((dirtyFlags & 0x320L) != 0) {
                BindingAdapters.bindIconRes(this.playButton, playButtonIcon);
        }
        if ((dirtyFlags & 0x340L) != 0) {
                BindingAdapters.bindButtonVisibility(this.playButton, loading);
                BindingAdapters.bindButtonVisibility(this.favoriteButton, notLoading);
        }
        // The click listeners never change and read listener and item at click time, so they are
        // attached only on a full rebind.
        if ((dirtyFlags & 0x200L) != 0) {
                this.playButton.setOnClickListener(onClickCallback2);
                this.moreButton.setOnClickListener(onClickCallback3);
                this.cardView.setOnClickListener(onClickCallback1);
        }
        // The more button's visibility is rewritten when the listener changes or on a full rebind,
        // using the value computed at the top.
        if ((dirtyFlags & 0x280L) != 0) {
                this.moreButton.setVisibility(moreButtonVisibility);
        }
        // One state value drives both the more button's icon and the progress bar's visibility.
        if ((dirtyFlags & 0x310L) != 0) {
                BindingAdapters.bindButtonIcon(this.moreButton, stateObjectGet);
                this.progressBar.setVisibility(progressBarVisibility);
        }
        // Max is set before progress when both are dirty, because ProgressBar clamps progress to
        // the current max. If max goes from 100 to 300 with progress 250, the reverse order would
        // store 100.
        if ((dirtyFlags & 0x301L) != 0) {
                this.progressBar.setMax(max);
        }
        if ((dirtyFlags & 0x308L) != 0) {
                this.progressBar.setProgress(progressUI);
        }
        if ((dirtyFlags & 0x304L) != 0) {
                // The cover is reloaded only when the image field or the item changes, or on a
                // full rebind.
                ImageLoader.load(this.cover, imageImageUri, null, null, null);
        }
    }

    /**
     * Sources 1 (card) and 2 (play button) call loadBrowser, and source 3 (more button) calls
     * removeBrowser. Each passes the item at click time, which may be null; with no listener set,
     * a click does nothing.
     */
    @Override
    public final void onItemClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        PlayerItemViewModel item = this.item;
        StationsPresenter listener = this.listener;

        switch(sourceId) {
            case 1: {
                if (listener != null) {
                    listener.loadBrowser(item);
                }
                break;
            }
            case 2: {
                if (listener != null) {
                    listener.loadBrowser(item);
                }
                break;
            }
            case 3: {
                if (listener != null) {
                    listener.removeBrowser(item);
                }
                break;
            }
        }
    }
    /**
     * Sets only 0x80, which affects just the more button's visibility; the click callbacks read
     * the new listener directly.
     */
    @Override
    public void setListener(@Nullable StationsPresenter Listener) {
        this.listener = Listener;
        synchronized(this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    /**
     * Sets 0x100, which every item group shares, so all seven fields are re-registered against the
     * new item on the next bind.
     */
    @Override
    public void setItem(@Nullable PlayerItemViewModel Item) {
        this.item = Item;
        synchronized(this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
}
