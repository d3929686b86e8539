/*
 * Binds a station card to a LockedStationBrowser and a StationsPresenter. It shows the station
 * name, loads the cover image, toggles two buttons from one feature flag and swaps the primary
 * button's icon while loading. Observable changes and setter calls each OR a bit into mDirtyFlags
 * and request a rebind. executeBindings takes and clears those bits under the lock, recomputes
 * only the values whose mask matches, then writes them to the views. Clicks go through
 * ClickListeners carrying ids 1 and 2, which onItemClick turns into loadBrowser or refreshBrowser
 * calls on the presenter.
 */
package app.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

import app.bindings.BindingAdapters;
import ui.ClickListener;
import app.image.ImageLoader;
import media.Artwork;
import app.stream2.LockedStationBrowser;
import solnoto.fm.ui.stations.stream.StationsPresenter;

public class StreamButtonBinding extends StreamCardBinding implements ClickListener.ClickCallback {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the view at slot 5 is found by id. The other slots are found through their binding
        // tags.
        sViewsWithIds.put(2131362229, 5);
    }
    
    @NonNull
    private final CardView cardView;
    @Nullable
    private final View.OnClickListener primaryClickListener;
    @Nullable
    private final View.OnClickListener secondaryClickListener;
    /**
     * Bits: 1 feature flag (slot 0), 2 cover (slot 1), 4 feature flag (slot 2), 8 loading (slot
     * 3), 16 listener, 32 item, 64 full invalidate. -1 marks everything until the constructor's
     * invalidateAll replaces it with 64.
     */
    private long mDirtyFlags = -1;
    
    public StreamButtonBinding(@Nullable DataBindingComponent bindingComponent,
                               @NonNull View root) {
        // 6 slots are collected: card 0, image 1, buttons 2 and 3, footer 4 and the frame 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    
    private StreamButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed local field slots, matching cases 0 to 3 in onFieldChange.
        // The two null arguments are base-class views this binding doesn't supply.
        super(bindingComponent, root, 4, (MaterialButton) bindings[2],
                (MaterialButton) bindings[3], null, (FrameLayout) bindings[5],
                null, null, (View) bindings[4], (ImageView) bindings[1]);
        
        primaryButton.setTag(null);
        secondaryButton.setTag(null);
        cardView = (CardView) bindings[0];
        cardView.setTag(null);
        footer.setTag(null);
        coverImage.setTag(null);
        
        setRootTag(root);
        
        // The ids 1 and 2 are what onItemClick switches on. The listeners are created once and
        // attached in executeBindings only on a full invalidate.
        primaryClickListener = new ClickListener(this, 1);
        secondaryClickListener = new ClickListener(this, 2);
        
        invalidateAll();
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
            mDirtyFlags = 64L;
        }
        
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change to the handler for the slot it was registered under in executeBindings.
        // Unknown slots return false, so no rebind follows.
        switch (localFieldId) {
        
        case 0: {
            return onChangeSelected((LiveData<Boolean>) object, fieldId);
        }
        
        case 1: {
            return onChangeImage((ObservableField<Artwork>) object, fieldId);
        }
        
        case 2: {
            return onChangePlaying((LiveData<Boolean>) object, fieldId);
        }
        
        case 3: {
            return onChangeBuffering((LiveData<Boolean>) object, fieldId);
        }
        
        }
        
        return false;
    }
    
    private boolean onChangeSelected(LiveData<Boolean> liveData, int fieldId) {
        // Only fieldId 0, a change of the whole observable, marks the bit. Returning true lets the
        // base class schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }
    
    private boolean onChangeImage(ObservableField<Artwork> mObservableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }
    
    private boolean onChangePlaying(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }
    
    private boolean onChangeBuffering(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable
                               Object variable) {
        boolean x = true;
        
        // 13 and 11 are the only accepted ids. Anything else returns false, and the cast throws if
        // the value has the wrong type.
        if (13 == variableId) {
            setListener((StationsPresenter) variable);
        } else if (11 == variableId) {
            setItem((LockedStationBrowser) variable);
        } else {
            x = false;
        }
        
        return x;
    }
    
    @Override
    public void setListener(@Nullable StationsPresenter variable) {
        this.listener = variable;
        
        synchronized (this) {
            // No mask in executeBindings includes 16. A new listener therefore writes no view, and
            // onItemClick reads the field when clicked.
            mDirtyFlags |= 16L;
        }
        
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    
    @Override
    public void setItem(@Nullable LockedStationBrowser variable) {
        this.item = variable;
        
        synchronized (this) {
            // Bit 32 is in every mask except 0x40. A new item therefore re-registers all four
            // observables and rewrites the title, but not the click listeners.
            mDirtyFlags |= 32L;
        }
        
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        
        synchronized (this) {
            // Copying and clearing under the lock means changes arriving during the rest of this
            // pass set bits for the next rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        
        LockedStationBrowser browser = this.item;
        
        Boolean selected = null;
        int coverRes = 0;
        String title = null;
        boolean selectedValue = false;
        Uri coverImage = null;
        
        // 0x6f is the union of every input bit except the listener bit 16.
        if ((dirtyFlags & 0x6fL) != 0) {
            // For example, a change on slot 0 sets bit 1, and 1 & 0x61 is nonzero. So only this
            // block and the secondary button write run.
            if ((dirtyFlags & 0x61L) != 0) {
                
                LiveData<Boolean> selectedLiveData = null;
                
                if (browser != null) {
                    selectedLiveData = browser.getFeatureEnabled();
                }
                
                // Re-registering on each pass moves the observer to the current item's LiveData,
                // or drops it when there is no item.
                updateLiveDataRegistration(0, selectedLiveData);
                
                // A null item or value unboxes to false, so selectedValue becomes true.
                Boolean valueSelectedLiveData = null;
                
                if (selectedLiveData != null) {
                    valueSelectedLiveData = selectedLiveData.getValue();
                }
                
                // the secondary button uses the inverted flag
                selectedValue = !safeUnbox(valueSelectedLiveData);
            }
            
            if ((dirtyFlags & 0x62L) != 0) {
                Artwork cover = null;
                
                ObservableField<Artwork> coverObservableField = null;
                
                if (browser != null) {
                    coverObservableField = browser.getCover();
                }
                
                // ObservableField slots use updateRegistration, while LiveData slots use
                // updateLiveDataRegistration.
                updateRegistration(1, coverObservableField);
                
                if (coverObservableField != null) {
                    cover = coverObservableField.get();
                }
                
                // Without an item, cover or image, the Uri stays null and ImageLoader.load
                // receives null.
                if (cover != null) {
                    coverImage = cover.getImageUri();
                }
            }
            
            if ((dirtyFlags & 0x64L) != 0) {
                
                LiveData<Boolean> playingLiveData = null;
                
                if (browser != null) {
                    // Field slot 2 also observes featureEnabled, so the primary button's visibility
                    // follows the same value that the secondary button shows inverted.
                    playingLiveData = browser.getFeatureEnabled();
                }
                
                updateLiveDataRegistration(2, playingLiveData);
                
                // Unlike slot 0, the raw Boolean is kept, so a null value reaches
                // bindButtonVisibility as null.
                if (playingLiveData != null) {
                    selected = playingLiveData.getValue();
                }
            }
            
            if ((dirtyFlags & 0x68L) != 0) {
                
                LiveData<Boolean> bufferingLiveData = null;
                
                if (browser != null) {
                    bufferingLiveData = browser.isLoading();
                }
                
                updateLiveDataRegistration(3, bufferingLiveData);
                
                Boolean bufferingLiveDataGetValue = null;
                
                if (bufferingLiveData != null) {
                    bufferingLiveDataGetValue = bufferingLiveData.getValue();
                }
                
                boolean buffering = safeUnbox(bufferingLiveDataGetValue);
                
                if ((dirtyFlags & 0x68L) != 0) {
                    dirtyFlags |= (buffering) ? 0x100L : 0x80L;
                }
                
                // safeUnbox maps a null loading value to false. So buffering true picks the first
                // constant id, and false or null picks the second.
                coverRes = buffering
                        ? 2131231395
                        : 2131231425;
            }
            
            // The title depends only on bits 32 and 64, because getStationName is read once and
            // not observed.
            if ((dirtyFlags & 0x60L) != 0) {
                if (browser != null) {
                    title = browser.getStationName();
                }
            }
        }
        
        if ((dirtyFlags & 0x64L) != 0) {
            BindingAdapters.bindButtonVisibility(this.primaryButton, selected);
        }
        
        if ((dirtyFlags & 0x68L) != 0) {
            BindingAdapters.bindIconRes(this.primaryButton, coverRes);
        }
        
        if ((dirtyFlags & 0x61L) != 0) {
            BindingAdapters.bindButtonVisibility(this.secondaryButton, selectedValue);
        }
        
        if ((dirtyFlags & 0x40L) != 0) {
            // Attached only under bit 64, since the listeners never change after the constructor.
            this.primaryButton.setOnClickListener(secondaryClickListener);
            this.cardView.setOnClickListener(primaryClickListener);
        }
        
        if ((dirtyFlags & 0x60L) != 0) {
            // The cast requires the footer view to be an AppCompatTextView.
            TextViewBindingAdapter.setText((AppCompatTextView) this.footer, title);
        }
        
        if ((dirtyFlags & 0x62L) != 0) {
            ImageLoader.load(this.coverImage, coverImage, null, null, null);
        }
    }
    
    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        StationsPresenter listener;
        LockedStationBrowser item;
        
        switch (sourceId) {
        
        case 2: {
            item = this.item;
            listener = this.listener;
            
            if (listener != null) {
                listener.refreshBrowser(item);
            }
            
            return;
        }
        
        case 1: {
            item = this.item;
            listener = this.listener;
            
            if (listener != null) {
                listener.loadBrowser(item);
            }
            
            return;
        }
        
        default:
            return;
        
        }
    }
}
