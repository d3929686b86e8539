/*
 * Binds one stream card to two variables: a StationsPresenter, which sets the trailing button's
 * visibility and receives clicks, and an ExtendedViewModel, whose observable fields drive the
 * texts, the button icons, the progress bar and the artwork. Setters and observable callbacks only
 * set bits in dirtyFlags and ask for a rebind. executeBindings later takes and clears those bits
 * under the object lock, then updates just the views whose masks match. Bits 0x1 to 0x20 track the
 * six observed fields, 0x40 and 0x80 track the two variables, and 0x100 means a full bind. Clicks
 * reach the presenter through onItemClick, using the source id each ClickListener was built with.
 */
package app.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import solnoto.fm.R;
import app.stream2.BaseViewModel;
import app.stream2.ExtendedViewModel;
import solnoto.fm.ui.stations.stream.StationsPresenter;

public class StreamCardItemBindingImpl extends StreamItemBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Pending-change bits shared by the setters, the field callbacks and executeBindings, and read
     * or written under synchronized (this) once built. The -1 start value is replaced by
     * invalidateAll at the end of the constructor.
     */
    private long dirtyFlags = -1L;
    /**
     * The three listeners are created once in the constructor and attached on the first full bind.
     * Each one calls onItemClick with its own source id.
     */
    @Nullable
    private final android.view.View.OnClickListener mRemoveListener;
    @Nullable
    private final android.view.View.OnClickListener mCardListener;
    @Nullable
    private final android.view.View.OnClickListener mToggleListener;
    /**
     * Root CardView taken from slot 0 of the bindings array; it receives the card click listener.
     */
    @NonNull
    private final androidx.cardview.widget.CardView rootCard;

    static {
        sIncludes = null;
        // Gives the two views that have ids but no binding expressions slots 7 and 8 in the
        // bindings array, so mapBindings can place them next to the views it finds by their
        // binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 7);
        sViewsWithIds.put(R.id.line, 8);
    }

    public StreamCardItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 9 slots (0 to 8) from the view tree, and the private constructor casts
        // each slot to the type the parent class expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private StreamCardItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable slots, matching the slot ids 0 to 5 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 6
                , (android.widget.TextView) bindings[5]
                , (com.google.android.material.button.MaterialButton) bindings[2]
                , (com.google.android.material.button.MaterialButton) bindings[3]
                , (android.widget.FrameLayout) bindings[7]
                , (android.view.View) bindings[8]
                , (android.widget.ProgressBar) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[6]
        );
        // Once mapBindings has located the views, their binding tags are no longer needed, so they
        // are cleared; setRootTag then ties the root view to this binding.
        this.headerText.setTag(null);
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.rootCard = (androidx.cardview.widget.CardView) bindings[0];
        this.rootCard.setTag(null);
        this.progressBar.setTag(null);
        this.iconImage.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // listeners
        mRemoveListener = new ClickListener(this, 3);
        // Source ids pick the branch in onItemClick: 1 is the card, 2 is leftButton and 3 is
        // rightButton, as wired in executeBindings.
        mCardListener = new ClickListener(this, 1);
        mToggleListener = new ClickListener(this, 2);
        // Schedules the first pass, which fills every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only 0x100 is enough for a full pass, because every mask tested in
            // executeBindings includes that bit. For example, 0x100 & 0x181 is nonzero, so the
            // progress maximum is read and applied.
            dirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit counts as pending, even a lone 0x40 or 0x80 left by a setter, until
            // executeBindings clears the word.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 13 and 11 are the same ids the setters pass to notifyPropertyChanged. Any other id
        // returns false, telling the caller this layout has no such variable, and an object of the
        // wrong type makes the cast throw ClassCastException.
        if (13 == variableId) {
            setStreamViewModel((StationsPresenter) variable);
        } else if (11 == variableId) {
            setStreamStatus((ExtendedViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setStreamViewModel(@Nullable StationsPresenter StreamViewModel) {
        // Bit 0x40 only affects rightButton visibility (mask 0x140). The click handlers read this
        // field at click time, so they use the new presenter without waiting for a rebind.
        this.mStreamViewModel = StreamViewModel;
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setStreamStatus(@Nullable ExtendedViewModel StreamStatus) {
        // Bit 0x80 is in every field mask, so a new status re-reads all six observables and moves
        // each registration slot to the new object's fields.
        this.mStreamStatus = StreamStatus;
        synchronized (this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        // Each case reads both variables when the click happens. With no presenter the click is
        // dropped, while a null status is still passed on.
        switch (sourceId) {
            case 1: {
                ExtendedViewModel streamStatus = this.mStreamStatus;
                StationsPresenter streamViewModel = this.mStreamViewModel;
                if (streamViewModel != null) {
                    streamViewModel.loadBrowser(streamStatus);
                }
                break;
            }
            case 2: {
                ExtendedViewModel streamStatus = this.mStreamStatus;
                StationsPresenter streamViewModel = this.mStreamViewModel;
                if (streamViewModel != null) {
                    streamViewModel.refreshBrowser(streamStatus);
                }
                break;
            }
            case 3: {
                ExtendedViewModel streamStatus = this.mStreamStatus;
                StationsPresenter streamViewModel = this.mStreamViewModel;
                if (streamViewModel != null) {
                    streamViewModel.removeBrowser(streamStatus);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration or updateLiveDataRegistration in
        // executeBindings, and slot n sets bit 1 << n. A true return makes the library schedule a
        // rebind.
        switch (localFieldId) {
            case 0:
                return onChangeProgressValue((androidx.databinding.ObservableInt) object, fieldId);
            case 1:
                return onChangeTrackInfo((androidx.databinding.ObservableField<TrackInfo>) object, fieldId);
            case 2:
                return onChangeState((androidx.databinding.ObservableField<PlaybackState>) object, fieldId);
            case 3:
                return onChangeImage((androidx.databinding.ObservableField<Artwork>) object, fieldId);
            case 4:
                return onChangeLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5:
                return onChangeProgressMax((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeProgressValue(androidx.databinding.ObservableInt ProgressValue, int fieldId) {
        // Only fieldId 0 sets the bit; any other property id returns false, so no rebind follows.
        // The same rule holds in the five callbacks below.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTrackInfo(androidx.databinding.ObservableField<TrackInfo> TrackInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeState(androidx.databinding.ObservableField<PlaybackState> State, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeImage(androidx.databinding.ObservableField<Artwork> Image, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoading(androidx.lifecycle.LiveData<java.lang.Boolean> Loading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProgressMax(androidx.databinding.ObservableInt ProgressMax, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are copied and cleared under the lock, so a change that arrives while views
            // are being updated sets fresh bits and starts another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        StationsPresenter streamViewModel = this.mStreamViewModel;
        BaseViewModel streamStatus = this.mStreamStatus;
        // This value is computed outside the 0x1bf block because 0x40 is not in that mask. A null
        // presenter leaves 0, which setVisibility treats as visible.
        int rightButtonVisibility = (dirtyFlags & 0x140L) != 0L && streamViewModel != null ? streamViewModel.getMoreButtonVisibility() : 0;
        String artist;
        String title;
        int progressVisibility;
        Uri imageUri;
        int progressMax;
        PlaybackState playbackState;
        int playIconRes;
        int progress;
        // 0x1bf is 0x100, 0x80 and the six field bits 0x1 to 0x20 together. If none of them is
        // set, only the presenter changed, and the field-driven values keep their defaults.
        if ((dirtyFlags & 0x1bfL) != 0L) {
            // This branch runs on a full bind, a new status or a change of the getPosition field
            // (0x181). updateRegistration(0, ...) points slot 0 at the current field, so a
            // replaced status's old field no longer notifies this binding.
            if ((dirtyFlags & 0x181L) != 0L) {
                ObservableInt progressMaxField;
                if (streamStatus != null) {
                    progressMaxField = streamStatus.getPosition();
                } else {
                    progressMaxField = null;
                }
                updateRegistration(0, progressMaxField);
                if (progressMaxField != null) {
                    progressMax = progressMaxField.get();
                } else {
                    progressMax = 0;
                }
            } else {
                progressMax = 0;
            }
            if ((dirtyFlags & 0x182L) != 0L) {
                ObservableField<TrackInfo> trackInfoField;
                if (streamStatus != null) {
                    trackInfoField = streamStatus.getPlaybackStatus();
                } else {
                    trackInfoField = null;
                }
                updateRegistration(1, trackInfoField);
                TrackInfo trackInfo;
                if (trackInfoField != null) {
                    trackInfo = trackInfoField.get();
                } else {
                    trackInfo = null;
                }
                // A missing status, field or TrackInfo leaves both artist and title null, and both
                // texts get null.
                if (trackInfo != null) {
                    artist = trackInfo.getArtist();
                    title = trackInfo.getTitle();
                } else {
                    title = null;
                    artist = null;
                }
            } else {
                title = null;
                artist = null;
            }
            long stateDirtyFlags = dirtyFlags & 0x184L;
            if (stateDirtyFlags != 0L) {
                ObservableField<PlaybackState> stateField;
                if (streamStatus != null) {
                    stateField = streamStatus.getQuality();
                } else {
                    stateField = null;
                }
                updateRegistration(2, stateField);
                if (stateField != null) {
                    playbackState = stateField.get();
                } else {
                    playbackState = null;
                }
                // the progress bar is visible only in playback state 131330
                boolean progressState = (playbackState != null ? playbackState.getState() : 0) == 131330;
                if (stateDirtyFlags != 0L) {
                    dirtyFlags |= progressState ? 4096L : 2048L;
                }
                // setVisibility(4) hides the bar but keeps its layout space, and 0 shows it. A
                // null PlaybackState is read as state 0 and so hides the bar.
                if (!progressState) {
                    progressVisibility = 4;
                } else {
                    progressVisibility = 0;
                }
            } else {
                playbackState = null;
                progressVisibility = 0;
            }
            if ((dirtyFlags & 0x188L) != 0L) {
                ObservableField<Artwork> imageField;
                if (streamStatus != null) {
                    imageField = streamStatus.getCover();
                } else {
                    imageField = null;
                }
                updateRegistration(3, imageField);
                Artwork artwork;
                if (imageField != null) {
                    artwork = imageField.get();
                } else {
                    artwork = null;
                }
                if (artwork != null) {
                    imageUri = artwork.getImageUri();
                } else {
                    imageUri = null;
                }
            } else {
                imageUri = null;
            }
            long loadingDirtyFlags = dirtyFlags & 0x190L;
            if (loadingDirtyFlags != 0L) {
                LiveData<Boolean> loadingData;
                if (streamStatus != null) {
                    loadingData = streamStatus.isLoading();
                } else {
                    loadingData = null;
                }
                // LiveData is observed through the binding's lifecycle owner; if none is set,
                // value changes do not reach onChangeLoading.
                updateLiveDataRegistration(4, loadingData);
                // safeUnbox turns both a missing LiveData and a null value into false, so the
                // second resource id is chosen.
                boolean loading = ViewDataBinding.safeUnbox(loadingData != null ? loadingData.getValue() : null);
                if (loadingDirtyFlags != 0L) {
                    dirtyFlags |= loading ? 1024L : 512L;
                }
                if (loading) {
                    playIconRes = 2131231395;
                } else {
                    playIconRes = 2131231425;
                }
            } else {
                playIconRes = 0;
            }
            // The getBufferedProgress field in slot 5 feeds setProgress, while the getPosition
            // field in slot 0 feeds setMax.
            if ((dirtyFlags & 0x1a0L) != 0L) {
                ObservableInt progressField;
                if (streamStatus != null) {
                    progressField = streamStatus.getBufferedProgress();
                } else {
                    progressField = null;
                }
                updateRegistration(5, progressField);
                if (progressField != null) {
                    progress = progressField.get();
                } else {
                    progress = 0;
                }
            } else {
                progress = 0;
            }
        } else {
            // These defaults are reached when only 0x40 is set; they are never applied, because
            // without a bit from 0x1bf only the 0x140 view update matches.
            playbackState = null;
            title = null;
            artist = null;
            imageUri = null;
            progressMax = 0;
            progress = 0;
            playIconRes = 0;
            progressVisibility = 0;
        }
        // Each view is touched only when one of its inputs is dirty. For example, a change of the
        // cover field alone gives flags 0x8, which matches only 0x188, so ImageLoader.load is the
        // only call made.
        if ((dirtyFlags & 0x182L) != 0L) {
            TextViewBindingAdapter.setText(this.headerText, artist);
            TextViewBindingAdapter.setText(this.subtitleText, title);
        }
        if ((dirtyFlags & 0x190L) != 0L) {
            BindingAdapters.bindIconRes(this.leftButton, playIconRes);
        }
        if ((dirtyFlags & 0x100L) != 0L) {
            // Listeners are attached only on a full bind. They are final and read the current
            // variables at click time, so later rebinds need not attach them again.
            this.leftButton.setOnClickListener(mToggleListener);
            this.rightButton.setOnClickListener(mRemoveListener);
            this.rootCard.setOnClickListener(mCardListener);
        }
        if ((dirtyFlags & 0x140L) != 0L) {
            // rightButton takes its visibility from the presenter (0x140) and its icon from the
            // playback state (0x184); the two updates run independently.
            this.rightButton.setVisibility(rightButtonVisibility);
        }
        if ((dirtyFlags & 0x184L) != 0L) {
            BindingAdapters.bindButtonIcon(this.rightButton, playbackState);
            this.progressBar.setVisibility(progressVisibility);
        }
        // The maximum is applied before the progress. ProgressBar clamps progress to its current
        // maximum, so with an old maximum of 100, a new one of 300 and a progress of 250, the
        // reverse order would leave the bar at 100.
        if ((dirtyFlags & 0x181L) != 0L) {
            this.progressBar.setMax(progressMax);
        }
        if ((dirtyFlags & 0x1a0L) != 0L) {
            this.progressBar.setProgress(progress);
        }
        if ((dirtyFlags & 0x188L) != 0L) {
            // The Uri is null whenever the status, the cover field or the artwork is absent; the
            // three trailing nulls are passed unchanged.
            ImageLoader.load(this.iconImage, imageUri, null, null, null);
        }
    }

}
