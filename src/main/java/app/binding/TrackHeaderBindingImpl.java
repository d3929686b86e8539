/*
 * Binds a recent-tracks header row to a BannerImage track and a RecentTracksViewModel. The track
 * supplies cover image, title and artist, and the view model formats the track's duration into
 * text. No LiveData is observed, so only the setters and invalidateAll mark it dirty, and
 * executeBindings redraws the groups of views whose bits are set. Taps on the action button and on
 * the whole row both call checkFavoriteStatus with the current track.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ui.ClickListener;

/**
 * Implements ClickCallback so the two listeners report taps to onItemClick with ids 1 and 2.
 */
public class TrackHeaderBindingImpl extends RecentTracksHeaderBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both tables are null, so no view is found by id. All six slots are the bound views named
        // in the constructor.
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public TrackHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root layout plus the five views passed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TrackHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.actionButton.setTag(null);
        this.coverImage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.durationText.setTag(null);
        this.artistText.setTag(null);
        setRootTag(root);
        // Ids 1 and 2 are matched in onItemClick, where both lead to the same call.
        mCallback2 = new ClickListener(this, 2);
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in both masks 0xd and 0xc and in the listener check, so every view is
                // set.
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
        // Ids 17, 9 and 16 are the ones the setters use. Any other id returns false.
        boolean variableSet = true;
        if (17 == variableId) {
            setViewModel((solnoto.fm.ui.recentlytracks.RecentTracksViewModel) variable);
        }
        else if (9 == variableId) {
            setResources((android.content.res.Resources) variable);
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
            // Only the duration text depends on the view model (mask 0xd), so a new view model
            // does not reload the cover or the titles.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setResources(@Nullable android.content.res.Resources Resources) {
        // Sets no dirty bit and requests no rebind. executeBindings never reads this.resources, so
        // changing it leaves the views as they are.
        this.resources = Resources;
    }
    @Override
    public void setTrack(@Nullable tracks.BannerImage Track) {
        this.track = Track;
        synchronized(this) {
            // 0x4 lies in both 0xd and 0xc, so a new track redoes the duration, cover, title and
            // artist.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clears the flags under the lock so changes arriving mid-pass trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        solnoto.fm.ui.recentlytracks.RecentTracksViewModel viewModel = this.viewModel;
        java.lang.String viewModelFormatDurationTrackDurationNull = null;
        tracks.BannerImage track = this.track;
        java.lang.Long trackDurationNull = null;
        java.lang.String trackTitle = null;
        java.lang.String trackArtist = null;

        // 0xd is 0x1 (viewModel), 0x4 (track) or 0x8 (all). For example, setViewModel leaves 0x1,
        // and 0x1 & 0xd runs this block while 0x1 & 0xc = 0 skips the title block.
        if ((dirtyFlags & 0xdL) != 0) {


                if (track != null) {
                    // read track.duration
                    trackDurationNull = track.getDuration();
                }


                if (viewModel != null) {
                    // read viewModel.formatTime(track.duration)
                    viewModelFormatDurationTrackDurationNull = viewModel.formatTime(trackDurationNull);
                }
        }
        // 0xc is the track bit or a full rebind. A null track leaves title and artist null.
        if ((dirtyFlags & 0xcL) != 0) {


                if (track != null) {
                    // read track.artist
                    trackArtist = track.getArtist();
                    // read track.title
                    trackTitle = track.getTitle();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Listeners are attached only on a full rebind. They read this.viewModel and this.track when
            // clicked.
            this.actionButton.setOnClickListener(mCallback2);
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // bindCoverImage receives the track itself, which may be null.
            app.bindings.BindingAdapters.bindCoverImage(this.coverImage, track);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, trackTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.artistText, trackArtist);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Stays null when there is no view model, because formatTime is not called.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, viewModelFormatDurationTrackDurationNull);
        }
    }
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // viewModel
                solnoto.fm.ui.recentlytracks.RecentTracksViewModel viewModel = this.viewModel;
                // track
                tracks.BannerImage track = this.track;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.checkFavoriteStatus(track);
                }
                break;
            }
            case 1: {
                // viewModel
                solnoto.fm.ui.recentlytracks.RecentTracksViewModel viewModel = this.viewModel;
                // track
                tracks.BannerImage track = this.track;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.checkFavoriteStatus(track);
                }
                break;
            }
        }
    }
    // dirty flag bits: 0x1 viewModel, 0x4 track, 0x8 everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
