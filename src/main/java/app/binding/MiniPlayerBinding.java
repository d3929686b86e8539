/*
 * Binds a mini player layout to a StationViewModel and a MiniPlayerListener. Three observable
 * strings and one observable Artwork of the view model fill a cover image and three text views,
 * and four buttons forward clicks to the listener. Setters and change callbacks only OR bits into
 * dirtyFlags and request a rebind; executeBindings later takes and clears the flags under the lock
 * and updates only the views whose bits are set. Bit 0x40 means a full rebind, 0x20 a new view
 * model, 0x10 a new listener, and bits 0x1 to 0x8 one observable slot each.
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
import player.MiniPlayerListener;
import app.stream2.StationViewModel;

public class MiniPlayerBinding extends AbstractMiniPlayerBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Maps one view found by id to slot 9 of the bindings array; that view becomes the
        // LinearLayout handed to the superclass.
        viewIds.put(2131362798, 9);
    }

    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows it to 0x40.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView cover;
    @NonNull
    private final TextView title;
    @NonNull
    private final TextView subtitle;
    @NonNull
    private final TextView time;
    @NonNull
    private final MaterialButton firstButton;
    @NonNull
    private final MaterialButton secondButton;
    @NonNull
    private final MaterialButton thirdButton;
    @NonNull
    private final MaterialButton fourthButton;
    @Nullable
    private final View.OnClickListener thirdClickListener;
    @Nullable
    private final View.OnClickListener fourthClickListener;
    @Nullable
    private final View.OnClickListener firstClickListener;
    @Nullable
    private final View.OnClickListener secondClickListener;


    public MiniPlayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root into a 10-slot array: slots 0 to 8 are the tagged views and
        // slot 9 comes from viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewIds));
    }

    private MiniPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots, matching the registrations 0 to 3 in
        // executeBindings.
        super(bindingComponent, root, 4, (LinearLayout)bindings[9]);
        this.rootLayout = (LinearLayout)bindings[0];
        // Clearing each tag removes the marker mapBindings used to find the view, leaving the tag
        // free for other use.
        this.rootLayout.setTag(null);
        this.cover = (ImageView)bindings[1];
        this.cover.setTag(null);
        this.title = (TextView)bindings[2];
        this.title.setTag(null);
        this.subtitle = (TextView)bindings[3];
        this.subtitle.setTag(null);
        this.time = (TextView)bindings[4];
        this.time.setTag(null);
        this.firstButton = (MaterialButton)bindings[5];
        this.firstButton.setTag(null);
        this.secondButton = (MaterialButton)bindings[6];
        this.secondButton.setTag(null);
        this.thirdButton = (MaterialButton)bindings[7];
        this.thirdButton.setTag(null);
        this.fourthButton = (MaterialButton)bindings[8];
        this.fourthButton.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        this.setRootTag(root);

        // Each ClickListener calls back onItemClick with its id; the id, not the field name,
        // decides which listener method runs.
        this.thirdClickListener = new ClickListener(this, 3);
        this.fourthClickListener = new ClickListener(this, 4);
        this.firstClickListener = new ClickListener(this, 1);
        this.secondClickListener = new ClickListener(this, 2);
        // Schedules the first full bind, so every view is filled and the click listeners are
        // attached.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is present in every mask tested in executeBindings, so this one bit re-reads
            // all four fields and reattaches the click listeners.
            dirtyFlags = 64L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 13 carries the listener and id 11 the view model, the same ids their setters notify
        // with. A value of the wrong type under those ids throws on the cast, and any other id
        // returns false.
        if (13 == variableId) {
            this.setListener((MiniPlayerListener) variable);
        } else if (11 == variableId) {
            this.setViewModel((StationViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(@Nullable StationViewModel viewModel) {
        // Bit 0x20 is in every field mask, so a new view model re-reads and re-registers all four
        // fields, replacing the old model's registrations.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }

    public void setListener(@Nullable MiniPlayerListener listener) {
        this.listener = listener;
        synchronized (this) {
            // Bit 0x10 appears in no mask in executeBindings because the listener is read only
            // when a click arrives; no view needs updating.
            dirtyFlags |= 0x10L;
        }
        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers are the ones passed to updateRegistration: 0 is the getSubtitle field, 1
        // getCover, 2 getTitle and 3 getArtwork.
        switch (localFieldId) {
            case 0:
                return this.onTitleChanged((ObservableField<String>) object, fieldId);
            case 1:
                return this.onCoverChanged((ObservableField<Artwork>) object, fieldId);
            case 2:
                return this.onSubtitleChanged((ObservableField<String>) object, fieldId);
            case 3:
                return this.onTimeChanged((ObservableField<String>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onTitleChanged(ObservableField<String> observable, int fieldId) {
        // Only a change reported with field id 0 marks the slot. Returning true makes the runtime
        // request a rebind; false leaves the binding untouched.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onCoverChanged(ObservableField<Artwork> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onSubtitleChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onTimeChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing under the lock means a change arriving during the bind sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // With a null view model every field and value stays null, so each text view receives null
        // and each slot is registered with null.
        StationViewModel viewModel = this.viewModel;
        String subtitle = null;
        Artwork cover = null;
        String title = null;
        String time = null;

        // 0x6f is the union of the four field masks. Example: after setListener alone the flags
        // are 0x10, and 0x10 & 0x6f is 0, so no field is read.
        if ((dirtyFlags & 0x6f) != 0L) {
            if ((dirtyFlags & 0x61) != 0L) {
                // Example: a change to the getSubtitle field sets bit 0x1; 0x1 & 0x61 is non-zero,
                // so only this read and the setText on the time view run.
                ObservableField<String> field = viewModel != null ? viewModel.getSubtitle() : null;
                // Registering on every read keeps slot 0 tied to the current model's field, so its
                // later changes call back into onFieldChange.
                this.updateRegistration(0, field);
                if (field != null) {
                    subtitle = field.get();
                }
            }

            if ((dirtyFlags & 0x62L) != 0L) {
                ObservableField<Artwork> field = viewModel != null ? viewModel.getCover() : null;
                this.updateRegistration(1, field);
                if (field != null) {
                    cover = field.get();
                }
            }

            if ((dirtyFlags & 0x64) != 0L) {
                ObservableField<String> field = viewModel != null ? viewModel.getTitle() : null;
                this.updateRegistration(2, field);
                if (field != null) {
                    // The getTitle value goes into the local named time, which is shown in the
                    // subtitle view below.
                    time = field.get();
                }
            }

            if ((dirtyFlags & 0x68) != 0L) {
                ObservableField<String> field = viewModel != null ? viewModel.getArtwork() : null;
                this.updateRegistration(3, field);
                if (field != null) {
                    // The getArtwork string goes into the local named title and is shown in the
                    // title view.
                    title = field.get();
                }
            }
        }

        if ((dirtyFlags & 0x62) != 0L) {
            BindingAdapters.bindMediaImage(this.cover, cover);
        }

        if ((dirtyFlags & 0x68) != 0L) {
            TextViewBindingAdapter.setText(this.title, title);
        }

        if ((dirtyFlags & 0x64) != 0L) {
            TextViewBindingAdapter.setText(this.subtitle, time);
        }

        if ((dirtyFlags & 0x61) != 0L) {
            TextViewBindingAdapter.setText(this.time, subtitle);
        }

        // Click listeners are attached only on a full rebind because they are fixed at
        // construction.
        if ((dirtyFlags & 0x40) != 0L) {
            this.firstButton.setOnClickListener(this.firstClickListener);
            this.secondButton.setOnClickListener(this.secondClickListener);
            this.thirdButton.setOnClickListener(this.thirdClickListener);
            this.fourthButton.setOnClickListener(this.fourthClickListener);
        }

    }

    @Override
    public final void onItemClick(int viewId, View view) {
        MiniPlayerListener listener;
        switch (viewId) {
            case 1:
                listener = this.listener;
                if (listener != null) {
                    listener.onFirstButtonClick();
                }
                break;
            case 2:
                listener = this.listener;
                if (listener != null) {
                    listener.onSecondButtonClick();
                }
                break;
            case 3:
                listener = this.listener;
                if (listener != null) {
                    listener.onThirdButtonClick();
                }
                break;
            case 4:
                listener = this.listener;
                if (listener != null) {
                    listener.onFourthButtonClick();
                }
                break;
        }

    }
}
