/*
 * Binds a playback bar to four observable fields of a StationViewModel and wires its play and next
 * buttons to a PlayerCallbacks object. Setters and field change events set bits in mDirtyFlags and
 * request a rebind. executeBindings then snapshots and clears those bits, re-reads and
 * re-registers only the affected fields, and pushes their values into the views. Clicks go through
 * two ClickListener instances into onItemClick, which reads the callbacks at click time.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;

import app.bindings.BindingAdapters;
import ui.ClickListener;
import media.Artwork;
import player.PlayerCallbacks;
import app.stream2.StationViewModel;
import solnoto.fm.R;

public class PlayerControlsBinding4 extends PlaybackBarBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Binding slot 7 holds item_music_control_content, a view with no expressions that is only
     * handed to the superclass constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mRootLayout;
    @NonNull
    private final ImageView mIconView;
    @NonNull
    private final TextView mTitleView;
    @NonNull
    private final TextView mSubtitleView;
    @NonNull
    private final TextView mDurationView;
    @NonNull
    private final MaterialButton mPlayButton;
    @NonNull
    private final MaterialButton mNextButton;
    @Nullable
    private final View.OnClickListener mPlayCallback;
    @Nullable
    private final View.OnClickListener mNextCallback;
    // bit mask of the fields and variables that changed since the last executeBindings()
    private long mDirtyFlags = -1L;

    public PlayerControlsBinding4(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 8: slots 0 to 6 are the tagged views, and slot 7 comes
        // from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private PlayerControlsBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4, (LinearLayout) bindings[7]);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mIconView = (ImageView) bindings[1];
        this.mIconView.setTag(null);
        this.mTitleView = (TextView) bindings[2];
        this.mTitleView.setTag(null);
        this.mSubtitleView = (TextView) bindings[3];
        this.mSubtitleView.setTag(null);
        this.mDurationView = (TextView) bindings[4];
        this.mDurationView.setTag(null);
        this.mPlayButton = (MaterialButton) bindings[5];
        this.mPlayButton.setTag(null);
        this.mNextButton = (MaterialButton) bindings[6];
        this.mNextButton.setTag(null);
        this.setRootTag(root);
        // Ids 1 and 2 are the values onItemClick switches on.
        this.mPlayCallback = (new ClickListener(this, 1));
        this.mNextCallback = new ClickListener(this, 2);
        // Bit 64 makes the first pass fill every view and attach the click listeners.
        this.invalidateAll();
    }

    /**
     * Bits: 1, 2, 4 and 8 are local fields 0 to 3, 16 is callbacks, 32 is the view model and 64 is
     * a full refresh. Plain assignment is enough because every refresh mask in executeBindings
     * includes 64.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 64L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0L) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModelDuration((ObservableField) object, fieldId);
            case 1:
                return this.onChangeViewModelCover((ObservableField) object, fieldId);
            case 2:
                return this.onChangeViewModelSubtitle((ObservableField) object, fieldId);
            case 3:
                return this.onChangeViewModelTitle((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId 0 is the whole-object change that ObservableField.set reports; other ids are
     * ignored. Example: a new subtitle sets bit 4, so only the subtitle view is rewritten.
     */
    private boolean onChangeViewModelSubtitle(ObservableField<String> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        }
    }

    private boolean onChangeViewModelTitle(ObservableField<String> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        }
    }

    private boolean onChangeViewModelDuration(ObservableField<String> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
    }

    private boolean onChangeViewModelCover(ObservableField<Artwork> field, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
    }

    /**
     * Each mask is a field's own bit plus 32 and 64: 97 = 64+32+1, 98 = 64+32+2, 100 = 64+32+4,
     * 104 = 64+32+8, and 111 is their union. Example: setViewModel leaves dirtyFlags = 32, which
     * matches all four masks. All four fields are re-read, but the listeners, gated by 64 alone,
     * are left as they are.
     */
    @Override
    protected void executeBindings() {
        String titleText = null;
        long dirtyFlags;
        String durationText;
        Artwork cover;
        String subtitleText;
        // Snapshot and clear under the lock, so a change that arrives while views are being
        // written sets fresh bits for another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // With a null view model every field stays null, updateRegistration drops the old
        // listener, and the views receive null.
        StationViewModel viewModel = this.mPlayerViewModel;
        cover = null;
        if ((111L & dirtyFlags) != 0L) {
            if ((97L & dirtyFlags) != 0L) {
                ObservableField<String> durationField = null;
                if (viewModel != null) {
                    durationField = viewModel.getArtwork();
                }

                // Re-registering follows whatever field the current model returns, so later set
                // calls on it reach onFieldChange.
                this.updateRegistration(0, durationField);
                durationText = null;
                if (durationField != null) {
                    durationText = durationField.get();
                }
            } else {
                durationText = null;
            }

            if ((98L & dirtyFlags) != 0L) {
                ObservableField<Artwork> coverField = null;
                if (viewModel != null) {
                    coverField = viewModel.getCover();
                }

                this.updateRegistration(1, coverField);
                cover = null;
                if (coverField != null) {
                    cover = coverField.get();
                }
            } else {
                cover = null;
            }

            if ((100L & dirtyFlags) != 0L) {
                ObservableField<String> subtitleField = null;
                if (viewModel != null) {
                    subtitleField = viewModel.getSubtitle();
                }

                this.updateRegistration(2, subtitleField);
                subtitleText = null;
                if (subtitleField != null) {
                    subtitleText = subtitleField.get();
                }
            } else {
                subtitleText = null;
            }

            if ((104L & dirtyFlags) != 0L) {
                ObservableField<String> titleField = null;
                if (viewModel != null) {
                    titleField = viewModel.getTitle();
                }

                this.updateRegistration(3, titleField);
                if (titleField != null) {
                    titleText = titleField.get();
                }
            }
        } else {
            durationText = null;
            cover = null;
            subtitleText = null;
        }

        if ((98L & dirtyFlags) != 0L) {
            BindingAdapters.bindMediaImage(this.mIconView, cover);
        }

        if ((104L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.mTitleView, titleText);
        }

        if ((100L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.mSubtitleView, subtitleText);
        }

        if ((97L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.mDurationView, durationText);
        }

        // Listeners are set only on a full refresh. That is enough because they read mBarViewModel
        // at click time.
        if ((dirtyFlags & 64L) != 0L) {
            this.mPlayButton.setOnClickListener(this.mPlayCallback);
            this.mNextButton.setOnClickListener(this.mNextCallback);
        }
    }

    @Override
    public final void onItemClick(int callbackId, View view) {
        PlayerCallbacks callbacks;
        switch (callbackId) {
            case 1:
                callbacks = this.mBarViewModel;
                if (callbacks != null) {
                    callbacks.onPlayClicked();
                }
            default:
                break;
            case 2:
                callbacks = this.mBarViewModel;
                if (callbacks != null) {
                    callbacks.onNextClicked();
                }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (13 == variableId) {
            this.setCallbacks((PlayerCallbacks) variable);
            return true;
        } else if (11 == variableId) {
            this.setViewModel((StationViewModel) variable);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 16 is in no refresh mask, so new callbacks reach no view and take effect at the next
     * click.
     */
    public void setCallbacks(@Nullable PlayerCallbacks callbacks) {
        this.mBarViewModel = callbacks;
        synchronized(this) {
            this.mDirtyFlags |= 16L;
        }

        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    public void setViewModel(@Nullable StationViewModel viewModel) {
        this.mPlayerViewModel = viewModel;
        synchronized(this) {
            this.mDirtyFlags |= 32L;
        }

        this.notifyPropertyChanged(11);
        super.requestRebind();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_music_control_content, 7);
    }
}
