/*
 * Binds a station item card to a StationsPresenter listener and a LockedStationBrowser item, using
 * the same pending-bit scheme as StreamCardItemBindingImpl. Setters and observable callbacks set
 * bits and ask for a rebind, and executeBindings takes and clears those bits under the lock, then
 * updates only the views whose masks match. Bits 0x1 to 0x20 follow the position, cover,
 * buffered-progress and quality fields and two getFeatureEnabled registrations; 0x40 is the
 * listener, 0x80 the item and 0x100 a full bind. Clicks on the card and two buttons go to the
 * listener with the current item.
 */
package app.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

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
import solnoto.fm.R;
import app.stream2.LockedStationBrowser;
import solnoto.fm.ui.stations.stream.StationsPresenter;

public class StreamItemBindingImpl extends StreamCardBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Shared pending-change bits, guarded by synchronized (this) once built. The -1 start value is
     * overwritten by invalidateAll at the end of the constructor.
     */
    private long dirtyFlags = -1L;
    /**
     * Created once in the constructor and attached on the first full bind; each one reports its
     * source id to onItemClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCardListener;
    @Nullable
    private final android.view.View.OnClickListener mPlayListener;
    @Nullable
    private final android.view.View.OnClickListener mFavoriteListener;
    @NonNull
    private final androidx.cardview.widget.CardView rootCard;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Gives the two views with ids but no binding expressions slots 7 and 8, so mapBindings
        // can return them next to the views it finds by tag.
        sViewsWithIds.put(R.id.action_bar, 7);
        sViewsWithIds.put(R.id.line, 8);
    }

    public StreamItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 9 slots (0 to 8), which the private constructor casts to the parent's
        // view types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private StreamItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 6 is handed over as a plain View and becomes footer. executeBindings casts footer
        // to TextView before setting its text, so the view in that slot must be a TextView or the
        // cast throws.
        super(bindingComponent, root, 6
                , (com.google.android.material.button.MaterialButton) bindings[2]
                , (com.google.android.material.button.MaterialButton) bindings[3]
                , (com.google.android.material.button.MaterialButton) bindings[4]
                , (android.widget.FrameLayout) bindings[7]
                , (android.view.View) bindings[8]
                , (android.widget.ProgressBar) bindings[5]
                , (android.view.View) bindings[6]
                , (android.widget.ImageView) bindings[1]
        );
        // After mapping, the binding tags are cleared, and setRootTag ties the root view to this
        // binding.
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.optionalButton.setTag(null);
        this.rootCard = (androidx.cardview.widget.CardView) bindings[0];
        this.rootCard.setTag(null);
        this.progressBar.setTag(null);
        this.footer.setTag(null);
        this.coverImage.setTag(null);
        setRootTag(root);
        // listeners
        mCardListener = new ClickListener(this, 1);
        // Source id 1 is the card, 2 is primaryButton and 3 is optionalButton; no listener is
        // built for secondaryButton.
        mPlayListener = new ClickListener(this, 2);
        mFavoriteListener = new ClickListener(this, 3);
        // Schedules the first full pass, which fills every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x100 alone forces a full pass, because every view mask in executeBindings contains
            // it. For example, 0x100 & 0x180 is nonzero, so the footer text is set.
            dirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A lone 0x40 or 0x80 from a setter still counts as pending until executeBindings
            // clears the word.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 13 and 11 are the ids the setters pass to notifyPropertyChanged. An unknown id
        // returns false, and a value of the wrong type makes the cast throw.
        if (13 == variableId) {
            setListener((StationsPresenter) variable);
        } else if (11 == variableId) {
            setItem((LockedStationBrowser) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setListener(@Nullable StationsPresenter StreamViewModel) {
        // Bit 0x40 only drives optionalButton visibility (mask 0x140). onItemClick reads this
        // field at click time, so a new listener takes effect without a rebind.
        this.listener = StreamViewModel;
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable LockedStationBrowser Item) {
        // Bit 0x80 is in every field mask, so a new item re-reads all its observables, moves every
        // registration slot and refreshes the non-observed station name.
        this.item = Item;
        synchronized (this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        // Each case reads the item and listener when the click happens. A null listener drops the
        // click, while a null item is passed on as is.
        switch (sourceId) {
            case 1: {
                LockedStationBrowser item = this.item;
                StationsPresenter streamViewModel = this.listener;
                if (streamViewModel != null) {
                    streamViewModel.loadBrowser(item);
                }
                break;
            }
            case 2: {
                LockedStationBrowser item = this.item;
                StationsPresenter streamViewModel = this.listener;
                if (streamViewModel != null) {
                    streamViewModel.refreshBrowser(item);
                }
                break;
            }
            case 3: {
                LockedStationBrowser item = this.item;
                StationsPresenter streamViewModel = this.listener;
                if (streamViewModel != null) {
                    streamViewModel.removeBrowser(item);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot passed to updateRegistration or
        // updateLiveDataRegistration, and slot n sets bit 1 << n. A true return makes the library
        // request a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeProgressMax((androidx.databinding.ObservableInt) object, fieldId);
            case 1:
                return onChangeImage((androidx.databinding.ObservableField<Artwork>) object, fieldId);
            case 2:
                return onChangeProgressValue((androidx.databinding.ObservableInt) object, fieldId);
            case 3:
                return onChangeState((androidx.databinding.ObservableField<PlaybackState>) object, fieldId);
            case 4:
                return onChangeLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5:
                return onChangeExpanded((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeProgressMax(androidx.databinding.ObservableInt ProgressMax, int fieldId) {
        // Only fieldId 0 sets the bit; any other property id returns false and causes no rebind.
        // The five callbacks below follow the same rule.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeImage(androidx.databinding.ObservableField<Artwork> Image, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProgressValue(androidx.databinding.ObservableInt ProgressValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeState(androidx.databinding.ObservableField<PlaybackState> State, int fieldId) {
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

    private boolean onChangeExpanded(androidx.lifecycle.LiveData<java.lang.Boolean> Expanded, int fieldId) {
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
            // Copy and clear under the lock, so a change arriving mid-pass sets new bits and
            // triggers another pass rather than being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        StationsPresenter streamViewModel = this.listener;
        LockedStationBrowser item = this.item;
        // This value sits outside the 0x1bf block because that mask lacks 0x40. Without a listener
        // it stays 0, which setVisibility shows as visible.
        int optionalButtonVisibility = (dirtyFlags & 0x140L) != 0L && streamViewModel != null ? streamViewModel.getMoreButtonVisibility() : 0;
        Uri imageUri;
        String footerText;
        PlaybackState playbackState;
        Boolean expanded;
        int progressMax;
        int progressVisibility;
        int playIconRes;
        int progress;
        boolean collapsed;
        // 0x1bf is 0x100, 0x80 and the field bits 0x1 to 0x20 together. With only 0x40 set, the
        // defaults below are used, but none is written, since only the 0x140 view update matches.
        if ((dirtyFlags & 0x1bfL) != 0L) {
            // updateRegistration(0, ...) points slot 0 at the current item's getPosition field, so
            // an old item's field stops notifying this binding once the item is replaced.
            if ((dirtyFlags & 0x181L) != 0L) {
                ObservableInt progressMaxField;
                if (item != null) {
                    progressMaxField = item.getPosition();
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
                ObservableField<Artwork> imageField;
                if (item != null) {
                    imageField = item.getCover();
                } else {
                    imageField = null;
                }
                updateRegistration(1, imageField);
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
            // The station name is read directly rather than through an observable, so the footer
            // only changes on a full bind or when a new item is set (mask 0x180).
            footerText = (dirtyFlags & 0x180L) != 0L && item != null ? item.getStationName() : null;
            // The getBufferedProgress field (slot 2, bit 0x4) feeds setProgress, while the
            // getPosition field (slot 0) feeds setMax.
            if ((dirtyFlags & 0x184L) != 0L) {
                ObservableInt progressField;
                if (item != null) {
                    progressField = item.getBufferedProgress();
                } else {
                    progressField = null;
                }
                updateRegistration(2, progressField);
                if (progressField != null) {
                    progress = progressField.get();
                } else {
                    progress = 0;
                }
            } else {
                progress = 0;
            }
            long stateDirtyFlags = dirtyFlags & 0x188L;
            if (stateDirtyFlags != 0L) {
                ObservableField<PlaybackState> stateField;
                if (item != null) {
                    stateField = item.getQuality();
                } else {
                    stateField = null;
                }
                updateRegistration(3, stateField);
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
                // setVisibility(4) hides the bar but keeps its space, and 0 shows it. A null
                // PlaybackState is read as state 0 and hides the bar.
                if (!progressState) {
                    progressVisibility = 4;
                } else {
                    progressVisibility = 0;
                }
            } else {
                playbackState = null;
                progressVisibility = 0;
            }
            long loadingDirtyFlags = dirtyFlags & 0x190L;
            if (loadingDirtyFlags != 0L) {
                LiveData<Boolean> loadingData;
                if (item != null) {
                    loadingData = item.getFeatureEnabled();
                } else {
                    loadingData = null;
                }
                // LiveData is observed through the binding's lifecycle owner; if none is set,
                // value changes never reach onChangeLoading.
                updateLiveDataRegistration(4, loadingData);
                // A missing LiveData or a null value unboxes to false, which selects the second
                // resource id.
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
            // Slot 5 registers getFeatureEnabled a second time, separately from slot 4. This value
            // drives the two buttons' visibility instead of the icon.
            if ((dirtyFlags & 0x1a0L) != 0L) {
                LiveData<Boolean> expandedData;
                if (item != null) {
                    expandedData = item.getFeatureEnabled();
                } else {
                    expandedData = null;
                }
                updateLiveDataRegistration(5, expandedData);
                if (expandedData != null) {
                    expanded = expandedData.getValue();
                } else {
                    expanded = null;
                }
                // Null is read as false here. For example, a missing value leaves expanded null
                // and makes collapsed true.
                collapsed = !ViewDataBinding.safeUnbox(expanded);
            } else {
                expanded = null;
                collapsed = false;
            }
        } else {
            expanded = null;
            imageUri = null;
            footerText = null;
            playbackState = null;
            progressVisibility = 0;
            progressMax = 0;
            playIconRes = 0;
            progress = 0;
            collapsed = false;
        }
        if ((dirtyFlags & 0x190L) != 0L) {
            BindingAdapters.bindIconRes(this.primaryButton, playIconRes);
        }
        // primaryButton receives the Boolean itself, which may be null, while secondaryButton
        // receives the unboxed opposite.
        if ((dirtyFlags & 0x1a0L) != 0L) {
            BindingAdapters.bindButtonVisibility(this.primaryButton, expanded);
            BindingAdapters.bindButtonVisibility(this.secondaryButton, collapsed);
        }
        // Listeners are attached only on a full bind; because they read the current fields at
        // click time, they never need to be attached again.
        if ((dirtyFlags & 0x100L) != 0L) {
            this.primaryButton.setOnClickListener(mPlayListener);
            this.optionalButton.setOnClickListener(mFavoriteListener);
            this.rootCard.setOnClickListener(mCardListener);
        }
        if ((dirtyFlags & 0x140L) != 0L) {
            this.optionalButton.setVisibility(optionalButtonVisibility);
        }
        // optionalButton takes its visibility from the listener (0x140) and its icon from the
        // playback state (0x188); each update runs on its own bits.
        if ((dirtyFlags & 0x188L) != 0L) {
            BindingAdapters.bindButtonIcon(this.optionalButton, playbackState);
            this.progressBar.setVisibility(progressVisibility);
        }
        // The maximum is applied before the progress. ProgressBar clamps progress to its current
        // maximum, so with an old maximum of 100, a new one of 300 and a progress of 250, the
        // reverse order would leave the bar at 100.
        if ((dirtyFlags & 0x181L) != 0L) {
            this.progressBar.setMax(progressMax);
        }
        if ((dirtyFlags & 0x184L) != 0L) {
            this.progressBar.setProgress(progress);
        }
        if ((dirtyFlags & 0x180L) != 0L) {
            TextViewBindingAdapter.setText((TextView) this.footer, footerText);
        }
        // The Uri is null when the item, the cover field or the artwork is absent; the three
        // trailing nulls are passed unchanged.
        if ((dirtyFlags & 0x182L) != 0L) {
            ImageLoader.load(this.coverImage, imageUri, null, null, null);
        }
    }

}
