/*
 * Binds a stream card to a presenter and a status view model. The status supplies six observables
 * whose values fill the title, subtitle, cover image, progress bar and the left and right buttons,
 * while the presenter decides the right button's visibility and receives three click events. Each
 * observable has its own bit in dirtyFlags, set by a change callback; bit 64 marks the presenter,
 * 128 the status and 256 a full invalidation. Setters and callbacks set bits and request a rebind,
 * and executeBindings later reads the bits to redo only the affected views.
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

import solnoto.fm.R;
import app.bindings.BindingAdapters;
import ui.ClickListener;
import app.stream2.BaseViewModel;
import app.stream2.ExtendedViewModel;
import media.Artwork;
import media.PlaybackState;
import media.TrackInfo;
import app.image.ImageLoader;
import solnoto.fm.ui.stations.stream.StationsPresenter;

public class StreamCardBindingImpl extends StreamItemBinding implements ClickListener.ClickCallback {

    // Included layouts
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // Included view IDs
    @Nullable
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // These ids fill slots 7 and 8 of the bindings array, passed on as the FrameLayout and the
        // plain View argument.
        VIEW_IDS.put(2131362229, 7);
        VIEW_IDS.put(R.id.line, 8);
    }

    // Root component
    @NonNull
    private final CardView cardView;

    // The Flags map
    private long dirtyFlags = -1L;

    // Click Event
    @Nullable
    private final View.OnClickListener removeClickListener;

    // Click Event
    @Nullable
    private final View.OnClickListener playClickListener;

    // Click Event
    @Nullable
    private final View.OnClickListener downloadClickListener;

    /**
     * Creates the binding for the given root view.
     *
     * @param component Data binding component
     * @param view      View for inflated data binding
     */
    public StreamCardBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {
        // Nine slots are requested: 0 is the root CardView, 1 to 6 are views carrying binding
        // expressions, and 7 and 8 come from VIEW_IDS.
        this(component, view, ViewDataBinding.mapBindings(component, view, 9, INCLUDES, VIEW_IDS));
    }

    /**
     * Assigns the mapped views and sets up the click listeners.
     */
    private StreamCardBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // The 6 is the number of tracked observables, matching registration indexes 0 to 5 in
        // executeBindings and onFieldChange.
        super(component, view, 6
                , (TextView) bindings[5]
                , (MaterialButton) bindings[2]
                , (MaterialButton) bindings[3]
                , (FrameLayout) bindings[7]
                , (View) bindings[8]
                , (ProgressBar) bindings[4]
                , (ImageView) bindings[1]
                , (TextView) bindings[6]);

        // mapBindings finds views with expressions by their tags, so the tags are cleared once the
        // views are mapped.
        headerText.setTag(null);
        leftButton.setTag(null);
        rightButton.setTag(null);

        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        progressBar.setTag(null);
        iconImage.setTag(null);
        subtitleText.setTag(null);

        setRootTag(view);

        // Each number is the source id handed back to onItemClick: 3 for the right button, 1 for
        // the card and 2 for the left button, as wired in executeBindings.
        removeClickListener = new ClickListener(this, 3);
        playClickListener = new ClickListener(this, 1);
        downloadClickListener = new ClickListener(this, 2);

        // Runs after the listeners are created, so the first pass, flagged by bit 256, can install
        // them.
        invalidateAll();
    }

    /**
     * Marks the cover as changed.
     */
    private boolean onImageChanged(ObservableField<Artwork> imageObservable, int fieldId) {
        // Only a change reported with field id 0 sets the cover bit 8; any other id returns false,
        // so no rebind is requested.
        if (fieldId != 0) return false;

        synchronized (this) {
            dirtyFlags |= 8L;
        }
        return true;
    }

    /**
     * Marks the loading state as changed.
     */
    private boolean onLoadingChanged(LiveData<Boolean> isLoadingLiveData, int fieldId) {
        // Sets bit 16, which drives the left button icon.
        if (fieldId != 0) return false;

        synchronized (this) {
            dirtyFlags |= 16L;
        }
        return true;
    }

    /**
     * Marks the playback state as changed.
     */
    private boolean onStateChanged(ObservableField<PlaybackState> stateObservable, int fieldId) {
        // Sets bit 4, which drives the right button icon and the progress bar visibility.
        if (fieldId != 0) return false;

        synchronized (this) {
            dirtyFlags |= 4L;
        }
        return true;
    }

    /**
     * Marks the progress as changed.
     */
    private boolean onProgressChanged(ObservableInt observableInt, int fieldId) {
        // Sets bit 32, which drives the progress bar's progress.
        if (fieldId != 0) return false;

        synchronized (this) {
            dirtyFlags |= 32L;
        }
        return true;
    }

    /**
     * Marks the progress maximum as changed.
     */
    private boolean onMaxChanged(ObservableInt observableInt, int fieldId) {
        // Bit 1 belongs to the observable registered at index 0, the status position, whose value
        // becomes the progress bar maximum.
        if (fieldId != 0) return false;

        synchronized (this) {
            dirtyFlags |= 1L;
        }
        return true;
    }

    /**
     * Marks the track as changed.
     */
    private boolean onTrackChanged(ObservableField<TrackInfo> trackObservable, int fieldId) {
        // Sets bit 2, which drives the header and subtitle texts.
        if (fieldId != 0) return false;

        synchronized (this) {
            dirtyFlags |= 2L;
        }
        return true;
    }

    /**
     * Handles clicks from the card's listeners
     */
    @Override
    public final void onItemClick(int sourceId, View view) {
        // The status and presenter are read at click time, so a click uses whatever was bound
        // last; without a presenter the click is ignored, while a null status is still passed on.
        switch (sourceId) {
            case 1:
                ExtendedViewModel status = mStreamStatus;
                StationsPresenter model = mStreamViewModel;
                if (model != null) {
                    model.loadBrowser(status);
                }
                break;


            case 2:
                ExtendedViewModel status2 = mStreamStatus;
                StationsPresenter model2 = mStreamViewModel;
                if (model2 != null) {
                    model2.refreshBrowser(status2);
                }
                break;

            case 3:
                ExtendedViewModel status3 = mStreamStatus;
                StationsPresenter model3 = mStreamViewModel;
                if (model3 != null) {
                    model3.removeBrowser(status3);
                }
                break;
        }
    }

    /**
     * Bind variable to view model
     */
    @Override
    public void setStreamStatus(@Nullable ExtendedViewModel status) {
        // Bit 128 is part of every mask from 385 to 416, so a new status re-reads and re-registers
        // all six observables; 11 is the id that setVariable maps to this setter.
        this.mStreamStatus = status;
        synchronized (this) {
            dirtyFlags |= 128L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    /**
     * Set fields
     */
    protected void executeBindings() {
        long dirtyFlagsCopy;
        int trackMax = 0;
        int trackProgress = 0;
        int playPause = 0;
        int playPauseVisibility = 0;
        Uri cover = null;
        int rightButtonVisibility = 0;
        String title = null;
        String subtitle = null;
        PlaybackState state = null;
        boolean isLoading = false;
        boolean bufferingExternal = false;

        // Copying and clearing under the lock means a change arriving during this pass sets fresh
        // bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlagsCopy = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // StreamViewModel
        StationsPresenter model = mStreamViewModel;

        // StreamStatus
        BaseViewModel status = mStreamStatus;

        // Right button visibility
        if ((320L & dirtyFlagsCopy) != 0) {
            // Mask 320 is 256 plus 64, so the visibility is fetched only after invalidation or a
            // new presenter; with no presenter it stays 0, which is VISIBLE.
            if (model != null) {
                rightButtonVisibility = model.getMoreButtonVisibility();
            }
        }

        // 447 is the sum of bits 1 to 32, 128 and 256, so this block runs when any observable, the
        // status or a full invalidation is pending; each inner mask adds one observable bit to
        // 384, for example 385 = 256 + 128 + 1 for the position.
        if ((447L & dirtyFlagsCopy) != 0) {

            if ((385L & dirtyFlagsCopy) != 0) {
                // Re-registering index 0 with the current observable moves the listener to the new
                // status; a null status registers nothing and the maximum falls back to 0.
                ObservableInt observable = status != null ? status.getPosition() : null;
                updateRegistration(0, observable);
                trackMax = observable != null ? observable.get() : 0;
            }

            if ((386L & dirtyFlagsCopy) != 0) {
                ObservableField<TrackInfo> observable = status != null ? status.getPlaybackStatus() : null;
                updateRegistration(1, observable);
                // The artist fills headerText and the title fills subtitleText; a null track
                // leaves both null, which clears the texts.
                TrackInfo track = observable != null ? observable.get() : null;
                if (track != null) {
                    title = track.getArtist();
                    subtitle = track.getTitle();
                }
            }

            if ((388L & dirtyFlagsCopy) != 0) {
                ObservableField<PlaybackState> observable = status != null ? status.getQuality() : null;
                updateRegistration(2, observable);
                state = observable != null ? observable.get() : null;
                bufferingExternal = state != null && state.getState() == 131330;

                if ((388L & dirtyFlagsCopy) != 0) {
                    if (bufferingExternal) {
                        dirtyFlagsCopy |= 4096L;
                    } else {
                        dirtyFlagsCopy |= 2048L;
                    }
                }
                // The progress bar is VISIBLE (0) only when the state code equals 131330, and
                // INVISIBLE (4) otherwise, including when the state is null.
                playPauseVisibility = bufferingExternal ? 0 : 4;
            }

            if ((392L & dirtyFlagsCopy) != 0) {
                ObservableField<Artwork> observable = status != null ? status.getCover() : null;
                updateRegistration(3, observable);
                Artwork artwork = observable != null ? observable.get() : null;
                if (artwork != null) {
                    cover = artwork.getImageUri();
                }
            }

            if ((400L & dirtyFlagsCopy) != 0) {
                LiveData<Boolean> observable = status != null ? status.isLoading() : null;
                updateLiveDataRegistration(4, observable);
                // safeUnbox turns a null or unset LiveData value into false.
                isLoading = ViewDataBinding.safeUnbox(observable != null ? observable.getValue() : null);

                if ((400L & dirtyFlagsCopy) != 0) {
                    if (isLoading) {
                        dirtyFlagsCopy |= 1024L;
                    } else {
                        dirtyFlagsCopy |= 512L;
                    }
                }
                // Loading picks the first icon resource, otherwise the second; the result is
                // applied to the left button.
                playPause = isLoading ? 2131231395 : 2131231425;
            }

            if ((416L & dirtyFlagsCopy) != 0) {
                ObservableInt observable = status != null ? status.getBufferedProgress() : null;
                updateRegistration(5, observable);
                // The buffered progress fills the bar's progress, while the position at index 0
                // fills its maximum.
                trackProgress = observable != null ? observable.get() : 0;
            }
        }

        if ((386L & dirtyFlagsCopy) != 0) {
            TextViewBindingAdapter.setText(this.headerText, title);
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }

        if ((400L & dirtyFlagsCopy) != 0) {
            BindingAdapters.bindIconRes(this.leftButton, playPause);
        }

        if ((256L & dirtyFlagsCopy) != 0) {
            // Installed only under bit 256, after invalidateAll; the listeners read the variables
            // at click time, so they need no reset when those variables change.
            this.leftButton.setOnClickListener(downloadClickListener);
            this.rightButton.setOnClickListener(removeClickListener);
            this.cardView.setOnClickListener(playClickListener);
        }

        if ((320L & dirtyFlagsCopy) != 0) {
            // The presenter's visibility value goes straight to setVisibility, so it must be 0, 4 or 8
            // (VISIBLE, INVISIBLE or GONE).
            this.rightButton.setVisibility(rightButtonVisibility);
        }

        if ((388L & dirtyFlagsCopy) != 0) {
            // The right button icon follows the playback state, which is passed on even when null.
            BindingAdapters.bindButtonIcon(this.rightButton, state);
            this.progressBar.setVisibility(playPauseVisibility);
        }

        if ((385L & dirtyFlagsCopy) != 0) {
            this.progressBar.setMax(trackMax);
        }

        if ((416L & dirtyFlagsCopy) != 0) {
            this.progressBar.setProgress(trackProgress);
        }

        if ((392L & dirtyFlagsCopy) != 0) {
            // Runs on cover or status changes; when no artwork is present a null uri is passed.
            ImageLoader.load(this.iconImage, cover, null, null, null);
        }
    }

    /**
     * Bind variable to view model
     */
    @Override
    public void setStreamViewModel(@Nullable StationsPresenter model) {
        this.mStreamViewModel = model;
        synchronized (this) {
            dirtyFlags |= 64L;
        }
        // 13 is the id setVariable maps to this setter; bit 64 is only in mask 320, so a new
        // presenter recomputes just the right button visibility.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    /**
     * Pending Bindings
     * Test Flagged dirty changes
     *
     * @return True if pending
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Invalidate all
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing drops other pending bits, but 256 is in every mask, so
            // the next pass refreshes every view and reinstalls the click listeners.
            dirtyFlags = 256L;
        }
        requestRebind();
    }

    @Override
    /**
     * Index->Handler
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each index matches the updateRegistration index used for that observable in
        // executeBindings; unknown indexes return false.
        switch (localFieldId) {
            case 0: {
                return onMaxChanged((ObservableInt) object, fieldId);
            }
            case 1: {
                return onTrackChanged((ObservableField<TrackInfo>) object, fieldId);
            }
            case 2: {
                return onStateChanged((ObservableField<PlaybackState>) object, fieldId);
            }
            case 3: {
                return onImageChanged((ObservableField<Artwork>) object, fieldId);
            }
            case 4: {
                return onLoadingChanged((LiveData<Boolean>) object, fieldId);
            }
            case 5: {
                return onProgressChanged((ObservableInt) object, fieldId);
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variableData) {
        boolean handled = true;
        switch (variableId) {
            // Ids 13 and 11 are the ones these setters announce through notifyPropertyChanged; any
            // other id returns false.
            case 13:
                setStreamViewModel((StationsPresenter) variableData);
                break;

            case 11:
                setStreamStatus((ExtendedViewModel) variableData);
                break;

            default:
                handled = false;
        }
        return handled;
    }
}
