/*
 * Binds a player screen layout to two view models. A PlayerContract supplies the now-playing image
 * and handles every button click. A PlayerViewModel supplies the track, station, name and enabled
 * state. The setters, invalidateAll and change events from four registered observable fields each
 * OR a bit into mDirtyFlags and request a rebind. executeBindings then takes and clears those
 * flags under the lock, reads only the values whose bits are set, and writes them into the views.
 * Clicks go through ClickListener objects whose source ids onItemClick maps to PlayerContract
 * calls.
 */
package app.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import app.bindings.BindingAdapters;
import app.station2.PlayerViewModel;
import app.stations.ui.PlayerContract;
import media.ImageInfo;
import media.TrackInfo;
import solnoto.api.entity.station.Station;
import solnoto.api.entity.station.local.LocalStation;
import solnoto.fm.R;
import ui.ClickListener;

/**
 * The view fields, playlistViewModel and playerViewModel live in MainPlayerBinding; this class
 * fills them and keeps the views in step with the view models.
 */
public class PlayerBinding extends MainPlayerBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots 11 to 21 of the bindings array, so mapBindings can find views that no
     * expression updates. Slots 0 to 10 hold the root and the views that executeBindings writes
     * to.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131363641, 11);
        sViewsWithIds.put(2131362241, 12);
        sViewsWithIds.put(2131362433, 13);
        sViewsWithIds.put(2131361892, 14);
        sViewsWithIds.put(2131362148, 15);
        sViewsWithIds.put(2131362140, 16);
        sViewsWithIds.put(2131362082, 17);
        sViewsWithIds.put(2131362118, 18);
        sViewsWithIds.put(2131363526, 19);
        sViewsWithIds.put(2131363270, 20);
        sViewsWithIds.put(2131362221, 21);
    }

    @NonNull
    private final ConstraintLayout mRoot;

    @Nullable
    private final View.OnClickListener mCallback1;

    @Nullable
    private final View.OnClickListener mCallback4;

    @Nullable
    private final View.OnClickListener mCallback3;

    @Nullable
    private final View.OnClickListener mCallback5;

    @Nullable
    private final View.OnClickListener mCallback2;

    // Bit flags of the bindings that have to be evaluated again
    private long mDirtyFlags = -1L;

    public PlayerBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view into a 22-slot array, indices 0 to 21, which the private
        // constructor casts to the typed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private PlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the count of local observable fields, matching registration slots 0 to 3 in
        // executeBindings and onFieldChange. One TextView slot is passed as null, so that field of
        // MainPlayerBinding stays null for this layout.
        super(bindingComponent, root, 4
        , (FrameLayout) bindings[14], (View) bindings[17], (MaterialButton) bindings[18],
                (MaterialButton) bindings[7], (MaterialButton) bindings[16], (MaterialButton) bindings[8],
                (MaterialButton) bindings[15], (MaterialButton) bindings[10], (MaterialButton) bindings[3],
                (MaterialButton) bindings[9], (FrameLayout) bindings[21], (View) bindings[12],
                (Guideline) bindings[13], (ImageSwitcher) bindings[1], (ProgressBar) bindings[20],
                (TextView) bindings[5], (TextView) null, (TextView) bindings[19], (TextView) bindings[6],
                (TextView) bindings[2], (TextView) bindings[4], (ViewPager2) bindings[11]);

        // Clears the tags that mapBindings used to locate these views, now that each view is held
        // in a field.
        this.buttonTwo.setTag(null);
        this.buttonFour.setTag(null);
        this.buttonSix.setTag(null);
        this.buttonSeven.setTag(null);
        this.buttonEight.setTag(null);
        this.imageSwitcher.setTag(null);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.titleText.setTag(null);
        this.textTwo.setTag(null);
        this.textThree.setTag(null);
        this.textFour.setTag(null);

        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);

        // The number passed with this is the sourceId that onItemClick switches on. mCallback1
        // carries 2 (favoriteTrack), mCallback4 carries 4 (openRecentlyTracks), mCallback3 carries
        // 3 (onPlayPauseClick), mCallback5 carries 5 (shareTrack) and mCallback2 carries 1
        // (openTimer).
        mCallback1 = new ClickListener(this, 2);
        mCallback4 = new ClickListener(this, 4);
        mCallback3 = new ClickListener(this, 3);
        mCallback5 = new ClickListener(this, 5);
        mCallback2 = new ClickListener(this, 1);
        // Must run after the callbacks are built, because the first executeBindings attaches them
        // under the full-rebind bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-rebind bit. Every mask tested in executeBindings includes it,
                // so one pass refreshes all views and attaches the click listeners. Assigning
                // instead of ORing is enough, since this bit already covers every other bit.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a setter, invalidateAll or a field change is still waiting for
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 8 and 7 are the variable ids that the setters below report through
        // notifyPropertyChanged. Any other id returns false, telling the caller this layout has no
        // such variable.
        if (8 == variableId) {
            setPlaylistViewModel((PlayerContract) variable);
        }
        else if (7 == variableId) {
            setPlayerViewModel((PlayerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is the track field from
        // getImage, 1 the now-playing field from getNowPlaying, 2 the field from getName, and 3
        // the enabled flag. Returning true tells the base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeTrackInfo((ObservableField<TrackInfo>) object, fieldId);
            case 1 :
                return onChangeStation((ObservableField<ImageInfo>) object, fieldId);
            case 2 :
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTrackInfo(ObservableField<TrackInfo> trackInfo, int fieldId) {
        // Only fieldId 0, a change of the whole value, sets bit 0x1. Other property ids are
        // ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 refreshes only the now-playing icon of buttonFour.
     */
    private boolean onChangeStation(ObservableField<ImageInfo> nowPlaying, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 refreshes only textThree.
     */
    private boolean onChangeTitle(ObservableField<String> title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 refreshes the alpha, the enabled state of four buttons and the visibility of three
     * texts.
     */
    private boolean onChangeEnabled(ObservableBoolean enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPlaylistViewModel(@Nullable PlayerContract playlistViewModel) {
        // Bit 0x10 re-reads only the now-playing field. The click handlers read this field when
        // clicked, so the listeners need no rebind.
        this.playlistViewModel = playlistViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setPlayerViewModel(@Nullable PlayerViewModel playerViewModel) {
        // Bit 0x20 re-reads the track, station, name and enabled state, but not the now-playing
        // icon, whose mask 0x52 lacks this bit.
        this.playerViewModel = playerViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }


    @Override
    public final void onItemClick(int sourceId, View callbackArg1) {
        // Each case reads playlistViewModel at click time and does nothing while it is null.
        // Source 1 comes from buttonSeven, 2 from buttonTwo, 3 from buttonFour, 4 from buttonEight
        // and 5 from buttonSix, as the listeners are attached in executeBindings.
        switch (sourceId) {
            case 2: {
                PlayerContract playlistViewModel = this.playlistViewModel;
                if (playlistViewModel != null) {
                    playlistViewModel.favoriteTrack();
                }
            }
            break;
            case 4: {
                PlayerContract playlistViewModel = this.playlistViewModel;
                if (playlistViewModel != null) {
                    playlistViewModel.openRecentlyTracks();
                }
            }
            break;
            case 3: {
                PlayerContract playlistViewModel = this.playlistViewModel;
                if (playlistViewModel != null) {
                    playlistViewModel.onPlayPauseClick();
                }
            }
            break;
            case 5: {
                PlayerContract playlistViewModel = this.playlistViewModel;
                if (playlistViewModel != null) {
                    playlistViewModel.shareTrack();
                }
            }
            break;
            case 1: {
                PlayerContract playlistViewModel = this.playlistViewModel;
                if (playlistViewModel != null) {
                    playlistViewModel.openTimer();
                }
            }
            break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and zeroing the flags inside the lock means a change that arrives during
            // this pass sets fresh bits and triggers its own rebind, rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        PlayerContract playlistViewModel = this.playlistViewModel;
        PlayerViewModel playerViewModel = this.playerViewModel;
        ObservableBoolean enabled = null;
        Uri cover = null;
        ImageInfo nowPlaying;

        // 0x52 joins the now-playing field bit, the playlist view-model bit and the full-rebind
        // bit. updateRegistration moves slot 1 to the current field so that the old field's
        // changes stop arriving. A null view model unregisters the slot and leaves nowPlaying
        // null.
        if ((dirtyFlags & 0x52L) != 0L) {
            ObservableField<ImageInfo> nowPlayingField;
            if (playlistViewModel != null) {
                nowPlayingField = playlistViewModel.getNowPlaying();
            } else {
                nowPlayingField = null;
            }
            updateRegistration(1, nowPlayingField);
            if (nowPlayingField != null) {
                nowPlaying = nowPlayingField.get();
            } else {
                nowPlaying = null;
            }
        } else {
            nowPlaying = null;
        }

        int playIconRes;
        int buttonSixVisibility;
        boolean isEnabled;
        float alpha;
        String subtitle;
        int disabledVisibility;
        String artist;
        String title;
        int enabledVisibility;
        // 0x6d is every bit tied to playerViewModel. When none is set, the defaults in the else
        // branch are never applied, because each apply step below tests a mask made only of these
        // bits.
        if ((dirtyFlags & 0x6dL) != 0L) {
            long trackFlags = dirtyFlags & 0x61L;
            if (trackFlags != 0L) {
                ObservableField<TrackInfo> trackInfoField;
                if (playerViewModel != null) {
                    trackInfoField = playerViewModel.getImage();
                } else {
                    trackInfoField = null;
                }
                updateRegistration(0, trackInfoField);
                TrackInfo trackInfo;
                if (trackInfoField != null) {
                    trackInfo = trackInfoField.get();
                } else {
                    trackInfo = null;
                }
                boolean playing;
                // A missing track clears the artist, title and cover and shows the not-favourite
                // icon.
                if (trackInfo != null) {
                    // isFavorite, not a playback flag, feeds playing, which picks the icon for
                    // buttonTwo.
                    artist = trackInfo.getArtist();
                    cover = trackInfo.getCoverUri();
                    playing = trackInfo.isFavorite();
                    title = trackInfo.getTitle();
                } else {
                    playing = false;
                    title = null;
                    artist = null;
                    cover = null;
                }
                if (trackFlags != 0L) {
                    dirtyFlags |= playing ? 65536L : 32768L;
                }
                // A favourite track selects the filled icon.
                playIconRes = playing ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off;
            } else {
                playIconRes = 0;
                title = null;
                artist = null;
                cover = null;
            }
            // getStation and isPlaying are plain getters with no registration, so buttonSix's
            // visibility changes only when playerViewModel is set again or all bindings are
            // invalidated.
            long stationFlags = dirtyFlags & 0x60L;
            if (stationFlags != 0L) {
                Station station;
                Boolean available;
                if (playerViewModel != null) {
                    station = playerViewModel.getStation();
                    available = playerViewModel.isPlaying();
                } else {
                    station = null;
                    available = null;
                }
                // A local (downloaded) station has no web page to share.
                boolean isLocal = station instanceof LocalStation;
                // The button is shown only when the flag is true and the station is not local. A
                // null flag unboxes to false.
                boolean showButtonSix = ViewDataBinding.safeUnbox(available) & !isLocal;
                if (stationFlags != 0L) {
                    dirtyFlags |= showButtonSix ? 4096L : 2048L;
                }
                // Example: a LocalStation with isPlaying true gives showButtonSix false, so
                // buttonSix gets 4 (View.INVISIBLE) and keeps its space in the layout.
                if (!showButtonSix) {
                    buttonSixVisibility = 4;
                } else {
                    buttonSixVisibility = 0;
                }
            } else {
                buttonSixVisibility = 0;
            }
            if ((dirtyFlags & 0x64L) != 0L) {
                ObservableField<String> subtitleField;
                if (playerViewModel != null) {
                    subtitleField = playerViewModel.getName();
                } else {
                    subtitleField = null;
                }
                updateRegistration(2, subtitleField);
                if (subtitleField != null) {
                    subtitle = subtitleField.get();
                } else {
                    subtitle = null;
                }
            } else {
                subtitle = null;
            }
            // enabled is declared before the blocks, so a null view model leaves it null and
            // updateRegistration clears slot 3.
            long enabledFlags = dirtyFlags & 0x68L;
            if (enabledFlags != 0L) {
                if (playerViewModel != null) {
                    enabled = playerViewModel.getEnabled();
                }
                updateRegistration(3, enabled);
                if (enabled != null) {
                    isEnabled = enabled.get();
                } else {
                    isEnabled = false;
                }
                if (enabledFlags != 0L) {
                    dirtyFlags |= isEnabled ? 17664L : 8832L;
                }
                // Example: enabled false gives alpha 0.3, disabled buttons, titleText and textFour
                // at 4 (hidden) and textTwo at 0 (shown). Enabled true gives the opposite with
                // alpha 1.0.
                if (isEnabled) {
                    alpha = 1.0F;
                } else {
                    alpha = 0.3F;
                }
                disabledVisibility = isEnabled ? 4 : 0;
                enabledVisibility = isEnabled ? 0 : 4;
            } else {
                isEnabled = false;
                alpha = 0.0F;
                disabledVisibility = 0;
                enabledVisibility = 0;
            }
        } else {
            artist = null;
            disabledVisibility = 0;
            enabledVisibility = 0;
            isEnabled = false;
            alpha = 0.0F;
            playIconRes = 0;
            buttonSixVisibility = 0;
            title = null;
            subtitle = null;
        }

        if ((dirtyFlags & 0x68L) != 0L) {
            // View.setAlpha exists from API 11, so older platforms keep full opacity and rely on
            // setEnabled alone.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.buttonTwo.setAlpha(alpha);
                this.buttonFour.setAlpha(alpha);
                this.buttonSix.setAlpha(alpha);
                this.buttonSeven.setAlpha(alpha);
            }
            this.buttonTwo.setEnabled(isEnabled);
            this.buttonFour.setEnabled(isEnabled);
            this.buttonSix.setEnabled(isEnabled);
            this.buttonSeven.setEnabled(isEnabled);
            this.titleText.setVisibility(enabledVisibility);
            this.textTwo.setVisibility(disabledVisibility);
            this.textFour.setVisibility(enabledVisibility);
        }
        // Listeners are attached only on a full rebind. They read playlistViewModel when clicked,
        // so swapping the view model needs no new listeners.
        if ((dirtyFlags & 0x40L) != 0L) {
            this.buttonTwo.setOnClickListener(mCallback1);
            this.buttonFour.setOnClickListener(mCallback3);
            this.buttonSix.setOnClickListener(mCallback5);
            this.buttonSeven.setOnClickListener(mCallback2);
            this.buttonEight.setOnClickListener(mCallback4);
        }
        // buttonTwo's icon, the cover image and both texts all come from one TrackInfo, so they
        // update together under 0x61.
        if ((dirtyFlags & 0x61L) != 0L) {
            BindingAdapters.bindIconRes(this.buttonTwo, playIconRes);
            BindingAdapters.bindSwitcherImage(this.imageSwitcher, cover);
            TextViewBindingAdapter.setText(this.titleText, artist);
            TextViewBindingAdapter.setText(this.textFour, title);
        }
        if ((dirtyFlags & 0x52L) != 0L) {
            // buttonFour's icon follows the now-playing image from the playlist view model, not
            // the PlayerViewModel.
            BindingAdapters.bindIcon(this.buttonFour, nowPlaying);
        }
        if ((dirtyFlags & 0x60L) != 0L) {
            this.buttonSix.setVisibility(buttonSixVisibility);
        }
        // textThree follows the name field only, so a change in slot 2 touches nothing else.
        if ((dirtyFlags & 0x64L) != 0L) {
            TextViewBindingAdapter.setText(this.textThree, subtitle);
        }
    }
}
