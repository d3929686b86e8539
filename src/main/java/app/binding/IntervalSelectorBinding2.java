/*
 * Binds an EpisodeItem and an IntervalPresenter to a LinearLayout holding an icon, several texts,
 * a TimeSelector and two buttons. Setting either variable, a change in one of four observables
 * taken from the item, or invalidateAll each set a bit in dirtyFlags and request a rebind.
 * executeBindings then takes and clears the flags under the lock, reads only the groups of values
 * whose bits are set, and writes them to their views. The two buttons report clicks back through
 * onItemClick, which calls the presenter read at click time.
 */
package app.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;

import app.action.IntervalPresenter;
import app.bindings.BindingAdapters;
import episode.EpisodeItem;
import ui.ClickListener;

public class IntervalSelectorBinding2 extends IntervalSelectorBinding implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // Null because each of the ten slots is a tagged view from the layout; no view is looked
        // up by id alone.
        viewsWithIds = null;
    }
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final ImageView iconView;
    @NonNull
    private final TextView startText;
    @NonNull
    private final TextView endText;
    @NonNull
    private final LinearLayout row;
    @NonNull
    private final TextView valueText;
    @NonNull
    private final MaterialButton leftButton;
    @NonNull
    private final MaterialButton rightButton;
    private final android.view.View.OnClickListener onLeftClick;

    private final android.view.View.OnClickListener onRightClick;

    /**
     * Bits are 0x1 title field, 0x2 visible, 0x4 subtitle, 0x8 enabled, 0x10 item, 0x20 handler
     * and 0x40 full rebind. Starting at -1 sets them all, so the binding counts as pending until
     * executeBindings first runs.
     */
    private long dirtyFlags = -1;

    public IntervalSelectorBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includedLayouts, viewsWithIds));
    }

    private IntervalSelectorBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares four observable fields, whose local ids 0 to 3 are the ones used with
        // updateRegistration and matched in onFieldChange. Slots 4 and 5 become the base class
        // fields selector and label.
        super(bindingComponent, root, 4
            , (solnoto.fm.ui.interval.component.TimeSelector) bindings[4]
            , (android.widget.TextView) bindings[5]
        );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[1];
        this.iconView.setTag(null);
        this.startText = (android.widget.TextView) bindings[2];
        this.startText.setTag(null);
        this.endText = (android.widget.TextView) bindings[3];
        this.endText.setTag(null);
        this.row = (android.widget.LinearLayout) bindings[6];
        this.row.setTag(null);
        this.valueText = (android.widget.TextView) bindings[7];
        this.valueText.setTag(null);
        this.leftButton = (com.google.android.material.button.MaterialButton) bindings[8];
        this.leftButton.setTag(null);
        this.rightButton = (com.google.android.material.button.MaterialButton) bindings[9];
        this.rightButton.setTag(null);
        this.selector.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // The numbers 1 and 2 are the source ids onItemClick switches on: 1 for the left button
        // and 2 for the right. The listeners are built once here and attached during a full
        // rebind.
        this.onLeftClick = new ClickListener(this, 1);
        this.onRightClick = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes 0x40, so a full rebind re-reads
                // the item and rewrites every view and listener.
                dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 5 and 6 are the same ids that setItem and setHandler pass to notifyPropertyChanged. Any
        // other id returns false, so the caller learns the variable is not used here. A value of
        // the wrong type for a matched id fails its cast.
        if (5 == variableId) {
            setItem((EpisodeItem) variable);
        }
        else if (6 == variableId) {
            setHandler((IntervalPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateRegistration in executeBindings; returning
        // true tells the base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onVisibleChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onSubtitleChanged((ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onEnabledChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChanged(ObservableField<java.lang.String> Title, int fieldId) {
        // Only a change reported for BR._all marks the group dirty. ObservableField and
        // ObservableBoolean report set() that way, so each change of value triggers a rebind,
        // while other field ids are ignored.
        if (fieldId == solnoto.fm.BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onVisibleChanged(ObservableBoolean Visible, int fieldId) {
        if (fieldId == solnoto.fm.BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onSubtitleChanged(ObservableField<java.lang.String> Subtitle, int fieldId) {
        if (fieldId == solnoto.fm.BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onEnabledChanged(ObservableBoolean Enabled, int fieldId) {
        if (fieldId == solnoto.fm.BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step, so a change that arrives while
        // views are being written sets fresh bits and schedules another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EpisodeItem item = this.model;
        java.lang.String titleGet = null;
        java.lang.String subtitleGet = null;
        java.lang.String itemStartText = null;
        java.lang.String itemEndText = null;
        java.lang.String itemButtonText = null;
        Uri itemImageUri = null;
        int itemDefaultTime = 0;
        // With a null item or a null observable, the reads below fall back to false and null. The
        // row then becomes INVISIBLE, the texts are cleared, and the right button is disabled at
        // alpha 0.5.
        int rowVisibility = 0;
        boolean rightButtonEnabled = false;
        float rightButtonAlpha = 0f;

        // 0x5f is every bit except the handler bit 0x20, so a handler change alone skips all
        // reads, since no view shows the presenter.
        if ((dirtyFlags & 0x5fL) != 0) {

            // The item's plain getters are read only when the item itself changed or on a full
            // rebind, because these values are not observed.
            if ((dirtyFlags & 0x50L) != 0 && item != null) {
                    itemStartText = item.getTitle();
                    itemImageUri = item.getImageUri();
                    itemEndText = item.getSubtitle();
                    itemButtonText = item.getCom();
                    itemDefaultTime = item.getDefaultTime();
            }
            if ((dirtyFlags & 0x51L) != 0) {
                    ObservableField<java.lang.String> title = null;
                    if (item != null) {
                        // read item.title
                        title = item.getComTitle();
                    }
                    // Registration moves the listener for local field 0 to the current observable,
                    // or drops it when null, so a replaced item stops reporting changes from its
                    // old title field.
                    updateRegistration(0, title);
                    if (title != null) {
                        // read item.title.get
                        titleGet = title.get();
                    }
            }
            if ((dirtyFlags & 0x52L) != 0) {
                    ObservableBoolean visible = null;
                    if (item != null) {
                        // read item.visible
                        visible = item.isVisibleCom();
                    }
                    updateRegistration(1, visible);
                    boolean visibleGet = false;
                    if (visible != null) {
                        // read item.visible.get
                        visibleGet = visible.get();
                    }
                if((dirtyFlags & 0x52L) != 0) {
                    if(visibleGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                    // read item.visible.get ? View.VISIBLE : View.INVISIBLE
                    rowVisibility = ((visibleGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0x54L) != 0) {
                    ObservableField<java.lang.String> subtitle = null;
                    // The field called subtitle here is item.getDurationCom() and is registered as field
                    // 2, so a change to it only sets the 0x4 bit.
                    if (item != null) {
                        // read item.value
                        subtitle = item.getDurationCom();
                    }
                    updateRegistration(2, subtitle);
                    if (subtitle != null) {
                        // read item.value.get
                        subtitleGet = subtitle.get();
                    }
            }
            if ((dirtyFlags & 0x58L) != 0) {
                    ObservableBoolean enabled = null;
                    if (item != null) {
                        // read item.enabled
                        enabled = item.isEnabledCom();
                    }
                    updateRegistration(3, enabled);
                    if (enabled != null) {
                        // read item.enabled.get
                        rightButtonEnabled = enabled.get();
                    }
                if((dirtyFlags & 0x58L) != 0) {
                    if(rightButtonEnabled) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // For example, an enabled value of false gives a half-transparent, disabled
                    // right button.
                    rightButtonAlpha = rightButtonEnabled ? 1.0f : 0.5f;
            }
        }
        if ((dirtyFlags & 0x50L) != 0) {
                BindingAdapters.bindImageUri(this.iconView, itemImageUri);
                TextViewBindingAdapter.setText(this.startText, itemStartText);
                TextViewBindingAdapter.setText(this.endText, itemEndText);
                TextViewBindingAdapter.setText(this.rightButton, itemButtonText);
                this.selector.setDefaultTime(itemDefaultTime);
        }
        if ((dirtyFlags & 0x52L) != 0) {
                this.row.setVisibility(rowVisibility);
        }
        if ((dirtyFlags & 0x54L) != 0) {
                TextViewBindingAdapter.setText(this.valueText, subtitleGet);
        }
        // The click listeners never change, so they are attached only on a full rebind; they read
        // the presenter when clicked, not when attached.
        if ((dirtyFlags & 0x40L) != 0) {
                this.leftButton.setOnClickListener(onLeftClick);
                this.rightButton.setOnClickListener(onRightClick);
        }
        if ((dirtyFlags & 0x58L) != 0) {
                this.rightButton.setEnabled(rightButtonEnabled);
            // View.setAlpha exists only from API 11, hence the check.
            if(getBuildSdkInt() >= 11) {
                        this.rightButton.setAlpha(rightButtonAlpha);
            }
        }
        if ((dirtyFlags & 0x51L) != 0) {
                TextViewBindingAdapter.setText(this.label, titleGet);
        }
    }

    /**
     * Source id 1 (left button) calls cancel(), and source id 2 (right button) passes the current
     * item, which may be null, to selectRecord. With no presenter set, a click does nothing.
     */
    @Override
    public final void onItemClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        EpisodeItem item = this.model;
        IntervalPresenter state = this.state;

        switch(sourceId) {
            case 1: {
                if (state != null) {
                    state.cancel();
                }
                break;
            }
            case 2: {
                if (state != null) {
                    state.selectRecord(item);
                }
                break;
            }
        }
    }
    /**
     * Marks 0x10, which every value mask shares, so all four observables are re-registered against
     * the new item on the next bind. notifyPropertyChanged(5) informs observers of this binding
     * itself.
     */
    public void setItem(@Nullable EpisodeItem Item) {
        this.model = Item;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Only bit 0x20 is set and no view reads the presenter, so the rebind it requests writes
     * nothing, and clicks pick up the new presenter directly.
     */
    public void setHandler(@Nullable IntervalPresenter state) {
        this.state = state;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
}
