/*
 * Binds a stream row card to a status object and a StationsPresenter. It drives the artist and
 * title texts, a cover image, the progress bar's max, progress and visibility, the left button's
 * loading-dependent icon, and the right button's state icon and presenter-given visibility. Six
 * observable slots and two setters each OR one bit into mDirtyFlags. executeBindings copies and
 * clears those bits, re-reads only the affected sources and writes only the affected views.
 * ClickListener ids 1 to 3 reach onItemClick, which forwards the status object to loadBrowser,
 * refreshBrowser or removeBrowser on the presenter.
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
import app.image.ImageLoader;
import media.Artwork;
import media.PlaybackState;
import media.TrackInfo;
import app.stream2.BaseViewModel;
import app.stream2.ExtendedViewModel;
import solnoto.fm.ui.stations.stream.StationsPresenter;

public class StreamItemBinding2 extends StreamItemBinding implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sViewsWithIds = new SparseIntArray();
        // These two views are found by id and land in slots 7 and 8. The rest come from their
        // binding tags.
        sViewsWithIds.put(R.id.divider, 7);
        sViewsWithIds.put(R.id.line, 8);
    }
    
    @NonNull
    private final CardView cardView;
    @Nullable
    private final View.OnClickListener secondaryClickListener;
    @Nullable
    private final View.OnClickListener tertiaryClickListener;
    @Nullable
    private final View.OnClickListener primaryClickListener;
    /**
     * Bits: 1 getPosition (slot 0), 2 getPlaybackStatus (1), 4 getQuality (2), 8 getCover (3), 16
     * isLoading (4), 32 getBufferedProgress (5), 64 presenter, 128 status, 256 full invalidate. -1
     * holds until the constructor's invalidateAll sets 256.
     */
    private long mDirtyFlags = -1L;
    
    public StreamItemBinding2(@Nullable 
                              DataBindingComponent bindingComponent, @NonNull 
                              View root) {
        // 9 slots: card 0, image 1, buttons 2 and 3, progress bar 4, texts 5 and 6, and the
        // id-mapped views 7 and 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    
    private StreamItemBinding2(DataBindingComponent bindingComponent, 
                               View root, Object[] bindings) {
        // 6 observed local field slots, matching cases 0 to 5 in onFieldChange.
        super(bindingComponent, root, 6, (TextView) bindings[5], (MaterialButton) bindings[2], (MaterialButton) bindings[3], (FrameLayout) bindings[7], (View) bindings[8], (ProgressBar) bindings[4], (ImageView) bindings[1], (TextView) bindings[6]);
        
        this.headerText.setTag(null);
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.progressBar.setTag(null);
        this.iconImage.setTag(null);
        this.subtitleText.setTag(null);
        
        setRootTag(root);
        
        // These ids are the cases onItemClick switches on: 2 for the left button, 3 for the right
        // button and 1 for the card.
        this.secondaryClickListener = new ClickListener(this, 2);
        this.tertiaryClickListener = new ClickListener(this, 3);
        this.primaryClickListener = new ClickListener(this, 1);
        
        invalidateAll();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0)
                return true;
        }
        
        return false;
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 256L;
        }
        
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match those passed to the registration calls in executeBindings. An unknown
        // slot returns false, so no rebind is requested.
        switch (localFieldId) {
        case 0:
            return onChangeMax((ObservableInt) object, fieldId);
        case 1:
            return onChangeInfo((ObservableField<TrackInfo>) object, fieldId);
        case 2:
            return onChangeState((ObservableField<PlaybackState>) object, fieldId);
        case 3:
            return onChangeImage((ObservableField<Artwork>) object, fieldId);
        case 4:
            return onChangeBuffering((LiveData<Boolean>) object, fieldId);
        case 5:
            return onChangeProgress((ObservableInt) object, fieldId);
        }
        
        return false;
    }
    
    /**
     * Each handler below follows one pattern with its own bit. Only fieldId 0 counts, and
     * returning true makes the base class schedule a rebind.
     */
    private boolean onChangeMax(ObservableInt mObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            
            return true;
        }
        
        return false;
    }
    
    private boolean onChangeInfo(ObservableField<TrackInfo> mObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            
            return true;
        }
        
        return false;
    }
    
    private boolean onChangeState(ObservableField<PlaybackState> mObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            
            return true;
        }
        
        return false;
    }
    
    private boolean onChangeImage(ObservableField<Artwork> mObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            
            return true;
        }
        
        return false;
    }
    
    private boolean onChangeBuffering(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            
            return true;
        }
        
        return false;
    }
    
    private boolean onChangeProgress(ObservableInt observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 32L;
            }
            
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable
                               Object variable) {
        boolean x = true;
        
        // Only ids 13 and 11 are accepted. The unchecked casts throw ClassCastException on a wrong
        // type.
        if (13 == variableId) {
            setStreamViewModel((StationsPresenter) variable);
        } else if (11 == variableId) {
            setStreamStatus((ExtendedViewModel) variable);
        } else {
            x = false;
        }
        
        return x;
    }
    
    @Override
    public void setStreamViewModel(@Nullable StationsPresenter variable) {
        this.mStreamViewModel = variable;
        
        synchronized (this) {
            // Bit 64 appears only in the 0x140 mask, so a new presenter re-reads just the right
            // button's visibility. Clicks read the field directly.
            mDirtyFlags |= 64L;
        }
        
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        
        synchronized (this) {
            // Copy-and-clear under the lock keeps bits set during this pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        
        StationsPresenter streamViewModel = this.mStreamViewModel;
        BaseViewModel streamStatus = this.mStreamStatus;
        
        // Read outside the main block because 0x1bf leaves out bit 64. With no presenter, or
        // without bit 64 or 256, the value stays 0.
        int buttonVisibility = (dirtyFlags & 0x140L) != 0 && streamViewModel != null
                ? streamViewModel.getMoreButtonVisibility()
                : 0;
        
        String viewModelGetInfoInfoArtist = null;
        String viewModelGetInfoTitle = null;
        int progressBarVisibility = 0;
        Uri imageUri = null;
        int maxSize = 0;
        PlaybackState state = null;
        int iconRes = 0;
        int progress = 0;
        
        // 0x1bf covers the six slot bits, the status bit 128 and the full bit 256, every input
        // except the presenter.
        if ((dirtyFlags & 0x1bfL) != 0) {
            // Each block tests its slot bit plus 0x180, so a new status or a full invalidate
            // re-reads all six sources. For example, a progress tick sets 32, and only the 0x1a0
            // block runs.
            if ((dirtyFlags & 0x181L) != 0) {
                ObservableInt maxObservable = null;
                
                if (streamStatus != null) {
                    maxObservable = streamStatus.getPosition();
                }
                
                // With no status, null is registered, which drops the observer on slot 0 and
                // leaves max at 0.
                updateRegistration(0, maxObservable);
                
                if (maxObservable != null) {
                    maxSize = maxObservable.get();
                }
            }
            
            if ((dirtyFlags & 0x182L) != 0) {
                ObservableField<TrackInfo> viewModelGetInfo = null;
                
                if (streamStatus != null) {
                    viewModelGetInfo = streamStatus.getPlaybackStatus();
                }
                
                updateRegistration(1, viewModelGetInfo);
                
                TrackInfo viewModelGetInfoInfo = null;
                
                if (viewModelGetInfo != null) {
                    viewModelGetInfoInfo = viewModelGetInfo.get();
                }
                
                // A null status, field or TrackInfo leaves both strings null, and they are written
                // as null below.
                if (viewModelGetInfoInfo != null) {
                    viewModelGetInfoInfoArtist = viewModelGetInfoInfo.getArtist();
                    viewModelGetInfoTitle = viewModelGetInfoInfo.getTitle();
                }
            }
            
            if ((dirtyFlags & 0x184L) != 0) {
                ObservableField<PlaybackState> stateField = null;
                
                if (streamStatus != null) {
                    stateField = streamStatus.getQuality();
                }
                
                // state is kept because bindButtonIcon receives it below, null included.
                updateRegistration(2, stateField);
                
                if (stateField != null) {
                    state = stateField.get();
                }
                
                // the progress bar is only visible in state 131330
                boolean viewModelStateMatches = (state != null ? state.getState() : 0) == 131330;
                
                if ((dirtyFlags & 0x184L) != 0) {
                    dirtyFlags |= viewModelStateMatches ? 0x1000L : 0x800L;
                }
                
                // 0 and 4 are View.VISIBLE and INVISIBLE. A null state compares as 0, so it hides
                // the bar.
                progressBarVisibility = viewModelStateMatches ? 0 : 4;
            }
            
            if ((dirtyFlags & 0x188L) != 0) {
                ObservableField<Artwork> coverField = null;
                
                if (streamStatus != null) {
                    coverField = streamStatus.getCover();
                }
                
                updateRegistration(3, coverField);
                
                Artwork cover = null;
                
                if (coverField != null) {
                    cover = coverField.get();
                }
                
                if (cover != null) {
                    imageUri = cover.getImageUri();
                }
            }
            
            if ((dirtyFlags & 0x190L) != 0) {
                LiveData<Boolean> viewModelIsLoading = null;
                
                if (streamStatus != null) {
                    viewModelIsLoading = streamStatus.isLoading();
                }
                
                updateLiveDataRegistration(4, viewModelIsLoading);
                
                Boolean viewModelIsLoadingGetValue = null;
                
                if (viewModelIsLoading != null) {
                    viewModelIsLoadingGetValue = viewModelIsLoading.getValue();
                }
                
                // safeUnbox turns a null or missing loading value into false, which picks the
                // second constant id for the left icon.
                boolean isBufferingViewModelIsLoadingGetValue = ViewDataBinding.safeUnbox(viewModelIsLoadingGetValue);
                
                if ((dirtyFlags & 0x190L) != 0) {
                    dirtyFlags |= (isBufferingViewModelIsLoadingGetValue) ? 0x400L : 0x200L;
                }
                
                iconRes = isBufferingViewModelIsLoadingGetValue
                        ? 2131231395
                        : 2131231425;
            }
            
            if ((dirtyFlags & 0x1a0L) != 0) {
                ObservableInt progressObservable = null;
                
                if (streamStatus != null) {
                    progressObservable = streamStatus.getBufferedProgress();
                }
                
                // With no status, progress stays 0 and the slot's observer is dropped.
                updateRegistration(5, progressObservable);
                
                if (progressObservable != null) {
                    progress = progressObservable.get();
                }
            }
        }
        
        if ((dirtyFlags & 0x182L) != 0) {
            TextViewBindingAdapter.setText(this.headerText, viewModelGetInfoInfoArtist);
            TextViewBindingAdapter.setText(this.subtitleText, viewModelGetInfoTitle);
        }
        
        if ((dirtyFlags & 0x190L) != 0) {
            BindingAdapters.bindIconRes(this.leftButton, iconRes);
        }
        
        // Attached only on a full invalidate, such as the one the constructor triggers.
        if ((dirtyFlags & 0x100L) != 0) {
            this.leftButton.setOnClickListener(secondaryClickListener);
            this.rightButton.setOnClickListener(tertiaryClickListener);
            this.cardView.setOnClickListener(primaryClickListener);
        }
        
        if ((dirtyFlags & 0x140L) != 0) {
            // Takes the presenter's value directly as a View visibility, or 0 when there is no
            // presenter.
            this.rightButton.setVisibility(buttonVisibility);
        }
        
        // The right icon and the bar's visibility both follow the playback state, so they share
        // the 0x184 test.
        if ((dirtyFlags & 0x184L) != 0) {
            BindingAdapters.bindButtonIcon(this.rightButton, state);
            this.progressBar.setVisibility(progressBarVisibility);
        }
        
        if ((dirtyFlags & 0x181L) != 0) {
            // Max and progress are written under separate bits, so a progress tick leaves max
            // untouched.
            this.progressBar.setMax(maxSize);
        }
        
        if ((dirtyFlags & 0x1a0L) != 0) {
            this.progressBar.setProgress(progress);
        }
        
        if ((dirtyFlags & 0x188L) != 0) {
            // The Uri may be null when no cover is available.
            ImageLoader.load(this.iconImage, imageUri, null, null, null);
        }
    }
    
    @Override
    public void setStreamStatus(@Nullable ExtendedViewModel variable) {
        // Bit 128 is in every data mask, so a new status re-registers all six observables. It
        // rewrites every view except the right button's visibility and the listeners.
        this.mStreamStatus = variable;
        
        synchronized (this) {
            mDirtyFlags |= 128L;
        }
        
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    
    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        StationsPresenter streamViewModel;
        ExtendedViewModel streamStatus;
        
        switch (sourceId) {
        
        case 2: {
            streamViewModel = this.mStreamViewModel;
            streamStatus = this.mStreamStatus;
            
            if (streamViewModel != null) {
                streamViewModel.refreshBrowser(streamStatus);
            }
            
            return;
        }
        
        case 3: {
            streamViewModel = this.mStreamViewModel;
            streamStatus = this.mStreamStatus;
            
            if (streamViewModel != null) {
                streamViewModel.removeBrowser(streamStatus);
            }
            
            return;
        }
        
        case 1: {
            streamViewModel = this.mStreamViewModel;
            streamStatus = this.mStreamStatus;
            
            if (streamViewModel != null) {
                streamViewModel.loadBrowser(streamStatus);
            }
            
            return;
        }
        
        default:
            return;
        
        }
    }
}
