/*
 * Binds one station-browser card to a LockedStationBrowser item and a StationsPresenter. setItem
 * and setListener store their value, set a dirty bit and request a rebind, and executeBindings
 * later pushes the item's values into the buttons, progress bar, footer text and cover image. Each
 * of the six observable values is registered under a local id 0 to 5, so its change returns
 * through onFieldChange and sets one bit in mDirtyFlags. The next pass then refreshes only the
 * views that depend on it. Clicks on the card and two buttons all go through onItemClick, which
 * forwards the item to the presenter.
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
import app.stream2.LockedStationBrowser;
import ui.ClickListener;
import media.Artwork;
import media.PlaybackState;
import app.image.ImageLoader;
import solnoto.fm.ui.stations.stream.StationsPresenter;

public class StationItemBinding extends StreamCardBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // The divider and line have no binding expression; their view ids map to array slots 7 and
        // 8, while slots 0 to 6 hold the root and the views with bound values.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.divider, 7);
        VIEWS_WITH_IDS.put(R.id.line, 8);
    }

    @Nullable
    private final View.OnClickListener onFavoriteListener;
    @Nullable
    private final View.OnClickListener onPlayListener;
    @Nullable
    private final View.OnClickListener onMoreListener;
    @NonNull
    private final CardView cardView;
    /**
     * Bits: 1 position, 2 cover, 4 buffered progress, 8 quality, 16 loading, 32 feature-enabled
     * (local ids 0 to 5 in that order), 64 listener, 128 item, 256 full invalidation. The
     * constructor replaces the initial -1 with 256 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public StationItemBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 9, INCLUDES, VIEWS_WITH_IDS));
    }

    private StationItemBinding(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // The third argument, 6, is the number of local observable slots, matching ids 0 to 5 used
        // by the registration calls in executeBindings.
        super(dataBindingComponent, view, 6, (MaterialButton) objArr[2], (MaterialButton) objArr[3], (MaterialButton) objArr[4], (FrameLayout) objArr[7], (View) objArr[8], (ProgressBar) objArr[5], (View) objArr[6], (ImageView) objArr[1]);
        primaryButton.setTag(null);
        secondaryButton.setTag(null);
        optionalButton.setTag(null);
        cardView = (CardView) objArr[0];
        cardView.setTag(null);
        progressBar.setTag(null);
        footer.setTag(null);
        coverImage.setTag(null);
        setRootTag(view);
        // The listeners are created once with the ids that onItemClick switches on. They read
        // listener and item only at click time, so a new presenter or item needs no reattachment.
        onFavoriteListener = new ClickListener(this, 2);
        onPlayListener = new ClickListener(this, 1);
        onMoreListener = new ClickListener(this, 3);
        invalidateAll();
    }

    private boolean onChangeImageField(ObservableField<Artwork> observableField, int i) {
        // Only field id 0, a change of the whole value, sets the bit; any other id returns false,
        // so no rebind is requested. The five handlers below follow the same pattern.
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reached for local id 4, which executeBindings registers for the item's isLoading LiveData;
     * bit 16 selects the primary button icon.
     */
    private boolean onChangeIsPlaying(LiveData<Boolean> liveData, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reached for local id 5, the item's getFeatureEnabled LiveData; bit 32 drives the primary and
     * secondary button visibility.
     */
    private boolean onChangeIsLoading(LiveData<Boolean> liveData, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeStation(ObservableField<PlaybackState> observableField, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProgress(ObservableInt observableInt, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMax(ObservableInt observableInt, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int i, View view) {
        StationsPresenter stationsPresenter;
        if (i != 1) {
            if (i != 2) {
                if (i == 3 && (stationsPresenter = listener) != null) {
                    stationsPresenter.removeBrowser(item);
                }
            } else {
                StationsPresenter stationsPresenter2 = listener;
                if (stationsPresenter2 != null) {
                    stationsPresenter2.refreshBrowser(item);
                }
            }
        } else {
            StationsPresenter stationsPresenter3 = listener;
            if (stationsPresenter3 != null) {
                stationsPresenter3.loadBrowser(item);
            }
        }
    }

    @Override
    public void setItem(@Nullable LockedStationBrowser lockedStationBrowser) {
        // Bit 128 runs every item-dependent branch of executeBindings; 11 is the id setVariable
        // maps to the item.
        item = lockedStationBrowser;
        synchronized (this) {
            mDirtyFlags |= 128L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        Boolean bool;
        int i;
        Artwork artwork;
        ObservableField<Artwork> observableField;
        ObservableField<PlaybackState> observableField2;
        int i2;
        PlaybackState playbackState;
        Uri uri;
        boolean z;
        boolean z2;
        ObservableInt observableInt;
        String str;
        int i3;
        int i4;
        LiveData<Boolean> liveData;
        LiveData<Boolean> liveData2;
        long j;
        ObservableInt observableInt2;
        int i6;
        synchronized (this) {
            // Copying and clearing under the lock means a change that lands while views are
            // updated sets a fresh bit for the next pass instead of being lost.
            j = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        StationsPresenter stationsPresenter = listener;
        LockedStationBrowser lockedStationBrowser = item;
        // Mask 320 is 64|256: the more button's visibility is read only when the listener changes or on full
        // invalidation, not when the item changes.
        if ((j & 320) == 0 || stationsPresenter == null) {
            i2 = 0;
        } else {
            i2 = stationsPresenter.getMoreButtonVisibility();
        }
        // Mask 447 covers the six observable bits, the item bit and full invalidation, but not the
        // listener bit, so a listener-only change skips every item read. Example: setItem alone
        // gives j = 128, which passes each sub-mask below because all of them include 384. A cover
        // change alone gives j = 2 and runs only the 386 branch.
        if ((j & 447) != 0) {
            if ((j & 385) != 0) {
                if (lockedStationBrowser != null) {
                    observableInt2 = lockedStationBrowser.getPosition();
                } else {
                    observableInt2 = null;
                }
                // Registering under id 0 attaches to this item's position field, so its later
                // changes reach onChangeMax. A null item passes null and yields a maximum of 0.
                updateRegistration(0, observableInt2);
                i4 = observableInt2 != null ? observableInt2.get() : 0;
            } else {
                i4 = 0;
            }
            if ((j & 386) != 0) {
                if (lockedStationBrowser != null) {
                    observableField = lockedStationBrowser.getCover();
                } else {
                    observableField = null;
                }
                updateRegistration(1, observableField);
                if (observableField != null) {
                    artwork = observableField.get();
                } else {
                    artwork = null;
                }
                uri = artwork != null ? artwork.getImageUri() : null;
            } else {
                uri = null;
            }
            // The station name is read but not observed, so it only updates when the item is set
            // again or everything is invalidated.
            if ((j & 384) == 0 || lockedStationBrowser == null) {
                str = null;
            } else {
                str = lockedStationBrowser.getStationName();
            }
            if ((j & 388) != 0) {
                if (lockedStationBrowser != null) {
                    observableInt = lockedStationBrowser.getBufferedProgress();
                } else {
                    observableInt = null;
                }
                updateRegistration(2, observableInt);
                i3 = observableInt != null ? observableInt.get() : 0;
            } else {
                i3 = 0;
            }
            if ((j & 392) != 0) {
                if (lockedStationBrowser != null) {
                    observableField2 = lockedStationBrowser.getQuality();
                } else {
                    observableField2 = null;
                }
                updateRegistration(3, observableField2);
                if (observableField2 != null) {
                    playbackState = observableField2.get();
                } else {
                    playbackState = null;
                }
                // Only a state equal to this exact constant shows the progress bar (0, VISIBLE).
                // Any other state, or a null field or state, uses 4, INVISIBLE, which keeps its
                // layout space.
                if ((playbackState != null ? playbackState.getState() : 0) == 131330) {
                    z = true;
                } else {
                    z = false;
                }
                if ((j & 392) != 0) {
                    if (z) {
                        j |= 4096;
                    } else {
                        j |= 2048;
                    }
                }
                i = z ? 0 : 4;
            } else {
                playbackState = null;
                i = 0;
            }
            if ((j & 400) != 0) {
                if (lockedStationBrowser != null) {
                    liveData2 = lockedStationBrowser.isLoading();
                } else {
                    liveData2 = null;
                }
                updateLiveDataRegistration(4, liveData2);
                // safeUnbox turns a null LiveData or value into false, so an item that is not yet
                // loading picks the second icon resource.
                boolean safeUnbox = ViewDataBinding.safeUnbox(liveData2 != null ? liveData2.getValue() : null);
                if ((j & 400) != 0) {
                    if (safeUnbox) {
                        j |= 1024;
                    } else {
                        j |= 512;
                    }
                }
                i6 = safeUnbox ? 2131231395 : 2131231425;
            } else {
                i6 = 0;
            }
            if ((j & 416) != 0) {
                if (lockedStationBrowser != null) {
                    liveData = lockedStationBrowser.getFeatureEnabled();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(5, liveData);
                if (liveData != null) {
                    bool = liveData.getValue();
                } else {
                    bool = null;
                }
                // The secondary button gets the inverse of the flag, so a null or false value
                // gives it true, while the primary button receives the raw Boolean, null included.
                z2 = !ViewDataBinding.safeUnbox(bool);
            } else {
                bool = null;
                z2 = false;
            }
        } else {
            i = 0;
            str = null;
            i3 = 0;
            i4 = 0;
            bool = null;
            z2 = false;
            i6 = 0;
            uri = null;
            playbackState = null;
        }
        if ((j & 400) != 0) {
            BindingAdapters.bindIconRes(primaryButton, i6);
        }
        // Listeners are attached only on full invalidation, which is enough because they resolve
        // the presenter when clicked.
        if ((256 & j) != 0) {
            primaryButton.setOnClickListener(onFavoriteListener);
            optionalButton.setOnClickListener(onMoreListener);
            cardView.setOnClickListener(onPlayListener);
        }
        if ((j & 416) != 0) {
            BindingAdapters.bindButtonVisibility(primaryButton, bool);
            BindingAdapters.bindButtonVisibility(secondaryButton, z2);
        }
        if ((j & 320) != 0) {
            // The presenter's visibility value is passed straight in, so it must be 0, 4 or 8 for
            // the view to accept it.
            optionalButton.setVisibility(i2);
        }
        if ((j & 392) != 0) {
            BindingAdapters.bindButtonIcon(optionalButton, playbackState);
            progressBar.setVisibility(i);
        }
        // The maximum is applied before the progress below, so on a full pass the progress is
        // clamped against the new maximum rather than the old one.
        if ((j & 385) != 0) {
            progressBar.setMax(i4);
        }
        if ((j & 388) != 0) {
            progressBar.setProgress(i3);
        }
        if ((j & 384) != 0) {
            TextViewBindingAdapter.setText((TextView) footer, str);
        }
        if ((j & 386) != 0) {
            // A null uri reaches the loader when the item, its cover field or its artwork is null.
            ImageLoader.load(coverImage, uri, null, null, null);
        }
    }

    @Override
    public void setListener(@Nullable StationsPresenter stationsPresenter) {
        // Bit 64 only re-reads the optional button's visibility; 13 is the id setVariable maps to
        // the listener.
        listener = stationsPresenter;
        synchronized (this) {
            mDirtyFlags |= 64L;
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
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 256 alone is enough because every mask in executeBindings includes it.
            mDirtyFlags = 256L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Local ids follow the registration calls: 0 position, 1 cover, 2 buffered progress, 3
        // quality, 4 the isLoading LiveData and 5 the feature-enabled LiveData.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                return false;
                            }
                            return onChangeIsLoading((LiveData) obj, i2);
                        }
                        return onChangeIsPlaying((LiveData) obj, i2);
                    }
                    return onChangeStation((ObservableField) obj, i2);
                }
                return onChangeProgress((ObservableInt) obj, i2);
            }
            return onChangeImageField((ObservableField) obj, i2);
        }
        return onChangeMax((ObservableInt) obj, i2);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        if (13 == i) {
            setListener((StationsPresenter) obj);
            return true;
        } else if (11 == i) {
            setItem((LockedStationBrowser) obj);
            return true;
        } else {
            return false;
        }
    }
}
