/*
 * Binds a card item layout to a StationViewModel and to an ItemStatusModel. The view model's nine
 * observable fields fill the texts, images, progress bar and playing indicators. The listener
 * receives clicks on the card and on playButton. The setters, invalidateAll and change events from
 * the registered fields OR bits into mDirtyFlags and request a rebind. executeBindings takes and
 * clears those flags under the lock, re-reads and re-registers only the fields whose bits are set,
 * and then writes the results to the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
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

import app.bindings.BindingAdapters;
import items.ItemStatusModel;
import ui.ClickListener;
import media.Artwork;
import media.PlaybackState;
import media.PlayerState;
import media.PlayerStatus;
import app.stream2.StationViewModel;

/**
 * The view fields, mItemViewModel and mItemStatus live in ItemCardBinding; this class fills them
 * and keeps the views in step.
 */
public class TrackItemBinding extends ItemCardBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Null because each of the ten mapped views is found through its binding tag, so no id lookup
     * is needed.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @Nullable
    private final View.OnClickListener mCallback1;

    @Nullable
    private final View.OnClickListener mCallback2;

    // Bit flags of the bindings that have to be evaluated again
    private long mDirtyFlags = -1L;

    public TrackItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 10 slots: slot 0 is the CardView, and slots 1 to 9 are the other views
        // passed to ItemCardBinding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private TrackItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the count of local observable fields, matching registration slots 0 to 8 in
        // executeBindings.
        super(bindingComponent, root, 9
        , (ImageView) bindings[2], (CardView) bindings[0], (ImageView) bindings[3],
                (ProgressBar) bindings[9], (TextView) bindings[7], (ImageView) bindings[1],
                (ImageButton) bindings[8], (ImageView) bindings[4], (TextView) bindings[6],
                (TextView) bindings[5]);

        // Clears the lookup tags now that each view is held in a field.
        this.coverImage.setTag(null);
        this.cardView.setTag(null);
        this.iconImage.setTag(null);
        this.progressBar.setTag(null);
        this.titleText.setTag(null);
        this.logoImage.setTag(null);
        this.playButton.setTag(null);
        this.badgeImage.setTag(null);
        this.subtitleText.setTag(null);
        this.durationText.setTag(null);

        setRootTag(root);

        // Source id 1 is attached to cardView and routes to onPlayClick. Id 2 is attached to
        // playButton and routes to onMoreClick.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        // Must follow the callback setup, because the first pass attaches them under the
        // full-rebind bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x800 is the full-rebind bit. Every mask in executeBindings includes it, so one
                // pass refreshes all views and attaches both listeners.
                mDirtyFlags = 0x800L;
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
        boolean variableSet = true;
        // 13 and 11 match the ids the setters pass to notifyPropertyChanged. Unknown ids return
        // false.
        if (13 == variableId) {
            setItemListener((ItemStatusModel) variable);
        }
        else if (11 == variableId) {
            setItemViewModel((StationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots come from updateRegistration in executeBindings: 0 getTrack, 1 getMaxProgress, 2
        // getQuality, 3 getArtwork, 4 getPlayerState, 5 getProgress, 6 getSubtitle, 7 getCover and
        // 8 getTitle. Each handler sets bit 1 << slot; for example, slot 6 sets 0x40.
        switch (localFieldId) {
            case 0 :
                return onChangeTrack((ObservableField<PlayerStatus>) object, fieldId);
            case 1 :
                return onChangeMax((ObservableInt) object, fieldId);
            case 2 :
                return onChangeStatus((ObservableField<PlaybackState>) object, fieldId);
            case 3 :
                return onChangeArtist((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangePlayback((ObservableField<PlayerState>) object, fieldId);
            case 5 :
                return onChangeProgress((ObservableInt) object, fieldId);
            case 6 :
                return onChangeCover((ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeDownloadState((ObservableField<Artwork>) object, fieldId);
            case 8 :
                return onChangeSubtitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTrack(ObservableField<PlayerStatus> track, int fieldId) {
        // Only fieldId 0, a change of the whole value, marks the slot dirty. Any other property id
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMax(ObservableInt max, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatus(ObservableField<PlaybackState> status, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 holds the getArtwork field, so bit 0x8 refreshes durationText.
     */
    private boolean onChangeArtist(ObservableField<String> artist, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePlayback(ObservableField<PlayerState> playback, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgress(ObservableInt progress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 holds the getSubtitle field, so bit 0x40 refreshes titleText.
     */
    private boolean onChangeCover(ObservableField<String> cover, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 holds the getCover field, so bit 0x80 refreshes logoImage.
     */
    private boolean onChangeDownloadState(ObservableField<Artwork> downloadState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 holds the getTitle field, so bit 0x100 refreshes subtitleText.
     */
    private boolean onChangeSubtitle(ObservableField<String> subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x400 is in every value mask, so a new view model re-reads and re-registers all nine
     * fields. A null one unregisters them and passes null or 0 to the views.
     */
    public void setItemViewModel(@Nullable StationViewModel itemViewModel) {
        this.mItemViewModel = itemViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    /**
     * No mask in executeBindings includes 0x200, so a new listener changes no view. onItemClick
     * reads mItemStatus at click time instead.
     */
    public void setItemListener(@Nullable ItemStatusModel itemListener) {
        this.mItemStatus = itemListener;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }


    @Override
    public final void onItemClick(int sourceId, View callbackArg1) {
        // Both cases read the fields at click time. A null listener drops the click, while a null
        // view model is passed on as null.
        switch (sourceId) {
            case 2: {
                StationViewModel itemViewModel = mItemViewModel;
                ItemStatusModel itemListener = mItemStatus;
                if (itemListener != null) {
                    itemListener.onMoreClick(itemViewModel, callbackArg1);
                }
            }
            break;
            case 1: {
                StationViewModel itemViewModel = mItemViewModel;
                ItemStatusModel itemListener = mItemStatus;
                if (itemListener != null) {
                    itemListener.onPlayClick(itemViewModel);
                }
            }
            break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and zeroing under the lock lets a change that arrives mid-pass set new bits
            // for the next rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        StationViewModel itemViewModel = mItemViewModel;
        PlayerStatus track;
        int maxGet;
        int playingVisibility;
        int progressGet;
        String subtitle;
        Artwork logo;
        String artwork;
        String title;
        PlaybackState statusGet;
        boolean playing;

        // 0xdff is every field bit plus the view-model and full-rebind bits. It leaves out 0x200,
        // so a listener-only change skips all reading.
        if ((dirtyFlags & 0xdffL) != 0L) {
            if ((dirtyFlags & 0xc01L) != 0L) {
                ObservableField<PlayerStatus> trackField;
                if (itemViewModel != null) {
                    trackField = itemViewModel.getTrack();
                } else {
                    trackField = null;
                }
                updateRegistration(0, trackField);
                if (trackField != null) {
                    track = trackField.get();
                } else {
                    track = null;
                }
            } else {
                track = null;
            }
            // Example: a change of the max field alone sets 0x2, so only this block and setMax
            // run. The other values keep their defaults, which are not applied because their masks
            // fail.
            if ((dirtyFlags & 0xc02L) != 0L) {
                ObservableInt max;
                if (itemViewModel != null) {
                    max = itemViewModel.getMaxProgress();
                } else {
                    max = null;
                }
                updateRegistration(1, max);
                if (max != null) {
                    maxGet = max.get();
                } else {
                    maxGet = 0;
                }
            } else {
                maxGet = 0;
            }
            if ((dirtyFlags & 0xc04L) != 0L) {
                ObservableField<PlaybackState> status;
                if (itemViewModel != null) {
                    status = itemViewModel.getQuality();
                } else {
                    status = null;
                }
                updateRegistration(2, status);
                if (status != null) {
                    statusGet = status.get();
                } else {
                    statusGet = null;
                }
            } else {
                statusGet = null;
            }
            if ((dirtyFlags & 0xc08L) != 0L) {
                ObservableField<String> artist;
                if (itemViewModel != null) {
                    artist = itemViewModel.getArtwork();
                } else {
                    artist = null;
                }
                updateRegistration(3, artist);
                if (artist != null) {
                    artwork = artist.get();
                } else {
                    artwork = null;
                }
            } else {
                artwork = null;
            }
            long playbackFlags = dirtyFlags & 0xc10L;
            if (playbackFlags != 0L) {
                ObservableField<PlayerState> playback;
                if (itemViewModel != null) {
                    playback = itemViewModel.getPlayerState();
                } else {
                    playback = null;
                }
                // Visibility starts at 4 (View.INVISIBLE) and becomes 0 only in state 3. A null
                // PlayerState counts as 0, so the indicators stay hidden.
                playingVisibility = 4;
                updateRegistration(4, playback);
                PlayerState playbackGet;
                if (playback != null) {
                    playbackGet = playback.get();
                } else {
                    playbackGet = null;
                }
                // 3 is the "playing" playback state
                if ((playbackGet != null ? playbackGet.getPlaybackState() : 0) == 3) {
                    playing = true;
                } else {
                    playing = false;
                }
                if (playbackFlags != 0L) {
                    dirtyFlags |= playing ? 8192L : 4096L;
                }
                if (playing) {
                    playingVisibility = 0;
                }
            } else {
                // These defaults are never written, since the apply step tests the same 0xc10
                // mask.
                playingVisibility = 0;
                playing = false;
            }
            if ((dirtyFlags & 0xc20L) != 0L) {
                ObservableInt progress;
                if (itemViewModel != null) {
                    progress = itemViewModel.getProgress();
                } else {
                    progress = null;
                }
                updateRegistration(5, progress);
                if (progress != null) {
                    progressGet = progress.get();
                } else {
                    progressGet = 0;
                }
            } else {
                progressGet = 0;
            }
            if ((dirtyFlags & 0xc40L) != 0L) {
                ObservableField<String> subtitleField;
                if (itemViewModel != null) {
                    subtitleField = itemViewModel.getSubtitle();
                } else {
                    subtitleField = null;
                }
                updateRegistration(6, subtitleField);
                if (subtitleField != null) {
                    subtitle = subtitleField.get();
                } else {
                    subtitle = null;
                }
            } else {
                subtitle = null;
            }
            if ((dirtyFlags & 0xc80L) != 0L) {
                ObservableField<Artwork> cover;
                if (itemViewModel != null) {
                    cover = itemViewModel.getCover();
                } else {
                    cover = null;
                }
                updateRegistration(7, cover);
                if (cover != null) {
                    logo = cover.get();
                } else {
                    logo = null;
                }
            } else {
                logo = null;
            }
            if ((dirtyFlags & 0xd00L) != 0L) {
                ObservableField<String> titleField;
                if (itemViewModel != null) {
                    titleField = itemViewModel.getTitle();
                } else {
                    titleField = null;
                }
                updateRegistration(8, titleField);
                if (titleField != null) {
                    title = titleField.get();
                } else {
                    title = null;
                }
            } else {
                title = null;
            }
        } else {
            statusGet = null;
            playing = false;
            maxGet = 0;
            track = null;
            title = null;
            progressGet = 0;
            subtitle = null;
            playingVisibility = 0;
            logo = null;
            artwork = null;
        }

        if ((dirtyFlags & 0xc10L) != 0L) {
            // coverImage and iconImage share one visibility, so both show only while the state is
            // 3.
            BindingAdapters.bindImageVisibility(this.coverImage, playing);
            this.coverImage.setVisibility(playingVisibility);
            this.iconImage.setVisibility(playingVisibility);
        }
        if ((dirtyFlags & 0x800L) != 0L) {
            // Listeners are attached only on a full rebind, since they read the view model and
            // listener at click time.
            this.cardView.setOnClickListener(mCallback1);
            this.playButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xc04L) != 0L) {
            // One PlaybackState from getQuality drives both the card's alpha and whether
            // playButton is enabled.
            BindingAdapters.bindAlpha(this.cardView, statusGet);
            BindingAdapters.bindEnabled(this.playButton, statusGet);
        }
        // On a full pass, setMax runs before setProgress, and ProgressBar clamps progress to its
        // current max. Example: with an old max of 100, a new max of 300 and progress 250, the
        // reverse order would leave progress at 100.
        if ((dirtyFlags & 0xc02L) != 0L) {
            this.progressBar.setMax(maxGet);
        }
        if ((dirtyFlags & 0xc20L) != 0L) {
            this.progressBar.setProgress(progressGet);
        }
        if ((dirtyFlags & 0xc40L) != 0L) {
            // titleText shows the value of the getSubtitle field.
            TextViewBindingAdapter.setText(this.titleText, subtitle);
        }
        if ((dirtyFlags & 0xc80L) != 0L) {
            // logoImage takes the Artwork read from getCover.
            BindingAdapters.bindMediaImage(this.logoImage, logo);
        }
        if ((dirtyFlags & 0xc01L) != 0L) {
            // badgeImage's icon follows the PlayerStatus from getTrack.
            BindingAdapters.bindPlaybackIcon(this.badgeImage, track);
        }
        if ((dirtyFlags & 0xd00L) != 0L) {
            // subtitleText shows the value of the getTitle field.
            TextViewBindingAdapter.setText(this.subtitleText, title);
        }
        if ((dirtyFlags & 0xc08L) != 0L) {
            // durationText shows the string read from getArtwork.
            TextViewBindingAdapter.setText(this.durationText, artwork);
        }
    }
}
