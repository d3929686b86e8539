/*
 * Binds a recent-tracks list row to a BannerImage track and a RecentTracksViewModel. The track
 * fills the artwork, title and artist. The view model's favorite-state LiveData picks the first
 * button's text and icon. Setters and LiveData changes set bits in mDirtyFlags and request a
 * rebind, and executeBindings consumes those bits and redraws only the matching views. No click
 * listeners are attached here.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TrackItemBindingImpl extends RecentTracksItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Two views are found by id and placed in slots 5 and 6 of the seven-slot bindings array.
        sViewsWithIds.put(2131362081, 5);
        sViewsWithIds.put(2131362126, 6);
    }

    public TrackItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TrackItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: LiveData slot 0 holds the favorite state.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.firstButton.setTag(null);
        this.container.setTag(null);
        this.artworkImage.setTag(null);
        this.titleText.setTag(null);
        this.artistText.setTag(null);
        setRootTag(root);
        // Starts with a full rebind so the first pass sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies in both 0xb and 0xc, so every block in executeBindings runs.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts ids 17 and 16 only. Any other id returns false.
        boolean variableSet = true;
        if (17 == variableId) {
            setViewModel((solnoto.fm.ui.recentlytracks.RecentTracksViewModel) variable);
        }
        else if (16 == variableId) {
            setTrack((tracks.BannerImage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable solnoto.fm.ui.recentlytracks.RecentTracksViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 is in 0xb only, so a new view model re-reads and re-observes the favorite
            // state without touching the track views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setTrack(@Nullable tracks.BannerImage Track) {
        this.track = Track;
        synchronized(this) {
            // Bit 0x4 is in 0xc only, so a new track redraws artwork, title and artist but not the
            // button.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the favorite-state LiveData. Other slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLiveData(androidx.lifecycle.LiveData<java.lang.Boolean> LiveData, int fieldId) {
        // Only fieldId 0 marks bit 0x1, which redraws just the button.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Takes and clears the flags together under the lock.
            mDirtyFlags = 0;
        }
        java.lang.String trackArtist = null;
        solnoto.fm.ui.recentlytracks.RecentTracksViewModel viewModel = this.viewModel;
        int viewModelSubscribedLiveTrueSubscribedStringSubscribeString = 0;
        java.lang.String trackTitle = null;
        tracks.BannerImage track = this.track;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSubscribedLive1 = null;
        int firstButtonViewAndroidAttrDrawableViewModelSubscribedLiveDrawableIconPlusIconCheck = 0;
        boolean viewModelSubscribedLiveValue = false;

        // 0xb is 0x1 (LiveData), 0x2 (viewModel) or 0x8 (all). For example, a LiveData change
        // leaves 0x1, which runs this block, while 0x1 & 0xc = 0 leaves the track views alone.
        if ((dirtyFlags & 0xbL) != 0) {


                if (viewModel != null) {
                    // read viewModel.subscribedLive
                    viewModelSubscribedLive1 = viewModel.getFavoriteState();
                }
                // Re-points slot 0 at the current view model's LiveData, or at none when the view
                // model is null.
                updateLiveDataRegistration(0, viewModelSubscribedLive1);


                if (viewModelSubscribedLive1 != null) {
                    // read viewModel.subscribedLive.getValue()
                    viewModelSubscribedLiveValue = ViewDataBinding.safeUnbox(viewModelSubscribedLive1.getValue());
                }
            if((dirtyFlags & 0xbL) != 0) {
                if(viewModelSubscribedLiveValue) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // Chooses between two string resources by the favorite state.
                viewModelSubscribedLiveTrueSubscribedStringSubscribeString = ((viewModelSubscribedLiveValue) ? (2132017857) : (2132017210));


                if((dirtyFlags & 0xbL) != 0) {
                    if(viewModelSubscribedLiveValue) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                // Chooses between two drawable resources by the same state.
                firstButtonViewAndroidAttrDrawableViewModelSubscribedLiveDrawableIconPlusIconCheck = ((viewModelSubscribedLiveValue) ? (2131231450) : (2131231449));
        }
        if ((dirtyFlags & 0xcL) != 0) {


                if (track != null) {
                    // read track.artist
                    trackArtist = track.getArtist();
                    // read track.title
                    trackTitle = track.getTitle();
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // Applied under the same mask that computed these values, so the zero defaults are
            // never written.
            this.firstButton.setText(viewModelSubscribedLiveTrueSubscribedStringSubscribeString);
            app.bindings.BindingAdapters.bindIconRes(this.firstButton, firstButtonViewAndroidAttrDrawableViewModelSubscribedLiveDrawableIconPlusIconCheck);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // bindCoverImage receives the track, which may be null.
            app.bindings.BindingAdapters.bindCoverImage(this.artworkImage, track);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, trackTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.artistText, trackArtist);
        }
    }
    // dirty flag bits: 0x1 subscribedLive, 0x2 viewModel, 0x4 track, 0x8 everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
