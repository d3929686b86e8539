/*
 * Binds an EpisodeItem model and an IntervalPresenter handler to a nine-view interval layout using
 * Android data binding. Setters and observable callbacks only set bits in mDirtyFlags and request
 * a rebind. executeBindings later takes and clears those bits under the object lock, reads only
 * the model parts whose bits are set, and writes the matching views. Four observables of the model
 * are watched through listener slots 0 to 3, and onFieldChange maps each slot back to its dirty
 * bit. The two buttons send taps through ClickListener to onItemClick, which calls whatever
 * presenter is set at tap time.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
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

import episode.EpisodeItem;
import ui.ClickListener;
import app.action.IntervalPresenter;
import solnoto.fm.ui.interval.component.TimeSelector;

/**
 * Acts as the ClickCallback for its own two button listeners, so taps on either button come back
 * to onItemClick.
 */
public class IntervalFragmentBinding extends IntervalBinding implements ClickListener.ClickCallback {

    /**
     * Both are null, so mapBindings is given no included layouts and no extra view ids to resolve.
     */
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray includedViewIds;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView titleView0;
    @NonNull
    private final TextView titleView1;
    @NonNull
    private final LinearLayout extraLayout;
    @NonNull
    private final TextView titleView2;
    @NonNull
    private final MaterialButton button1;
    @NonNull
    private final MaterialButton button2;
    /**
     * Created once in the constructor with source ids 1 and 2, and attached to button1 and button2
     * only on a full rebind.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    // dirty bits: 0x1 comTitle, 0x2 isVisibleCom, 0x4 durationCom, 0x8 isEnabledCom,
    // 0x10 model, 0x20 handler, 0x40 full rebind
    private long mDirtyFlags;
    /**
     * Passes the current model to selectRecord as it is, possibly null; with no handler set, the
     * tap does nothing.
     */
    private void onConfirmClick() {
        // presenter
        IntervalPresenter presenter = mConfig;
        // model
        EpisodeItem episodeItem = mUiState;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;

        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.selectRecord(episodeItem);
        }
    }
    /**
     * Calls cancel on the handler current at tap time; a null handler makes the tap a no-op.
     */
    private void onCancelClick() {
        // presenter
        IntervalPresenter presenter = mConfig;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;

        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.cancel();
        }
    }
    static {
        includedLayouts = null;
        includedViewIds = null;
    }
    /**
     * mapBindings gathers the nine views by binding index 0 to 8 into the array that the private
     * constructor unpacks.
     */
    public IntervalFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, includedViewIds));
    }
    private IntervalFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable listener slots, matching registrations 0 to 3 in
        // executeBindings; indexes 3 and 4 become the inherited timeSelector and titleView.
        super(bindingComponent, root, 4
            , (solnoto.fm.ui.interval.component.TimeSelector) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Every bit is set until invalidateAll narrows them to the full-rebind bit, so
        // hasPendingBindings is true from the start.
        this.mDirtyFlags = -1L;
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing each tag removes the marker that mapBindings matched, leaving the view's tag
        // free.
        this.rootLayout.setTag(null);
        this.titleView0 = (android.widget.TextView) bindings[1];
        this.titleView0.setTag(null);
        this.titleView1 = (android.widget.TextView) bindings[2];
        this.titleView1.setTag(null);
        this.extraLayout = (android.widget.LinearLayout) bindings[5];
        this.extraLayout.setTag(null);
        this.titleView2 = (android.widget.TextView) bindings[6];
        this.titleView2.setTag(null);
        this.button1 = (com.google.android.material.button.MaterialButton) bindings[7];
        this.button1.setTag(null);
        this.button2 = (com.google.android.material.button.MaterialButton) bindings[8];
        this.button2.setTag(null);
        this.timeSelector.setTag(null);
        this.titleView.setTag(null);
        // Tags the root with this binding so the binding can be found from the view.
        setRootTag(root);
        // listeners
        this.mCallback1 = new ClickListener(this, 1);
        this.mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, which is enough because 0x40 matches every mask in
                // executeBindings, so the next pass rereads and rewrites everything.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the handler-only bit, even though that bit
            // alone updates no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 5 and 6 select the model and the handler. A value of the wrong type throws
        // ClassCastException at the cast, and any other id returns false to signal it was not
        // accepted.
        if (5 == variableId) {
            setModel((EpisodeItem) variable);
        }
        else if (6 == variableId) {
            setHandler((app.action.IntervalPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable EpisodeItem Model) {
        this.mUiState = Model;
        synchronized(this) {
            // 0x10 makes the next pass reread every model property and move all four listener
            // slots onto the new model's observables.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setHandler(@Nullable IntervalPresenter Handler) {
        this.mConfig = Handler;
        synchronized(this) {
            // 0x20 is in no mask of executeBindings, so changing only the handler rewrites no
            // view; the click methods read mConfig when tapped.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration: 0 comTitle, 1 isVisibleCom,
        // 2 durationCom, 3 isEnabledCom; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onModelComTitle((ObservableField<String>) object, fieldId);
            case 1 :
                return onModelIsVisibleCom((ObservableBoolean) object, fieldId);
            case 2 :
                return onModelDurationCom((ObservableField<String>) object, fieldId);
            case 3 :
                return onModelIsEnabledCom((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onModelComTitle(ObservableField<String> modelComTitle, int fieldId) {
        // fieldId 0 is the whole-value change that ObservableField and ObservableBoolean send on
        // set; returning true makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onModelIsVisibleCom(ObservableBoolean modelIsVisibleCom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onModelIsEnabledCom(ObservableBoolean modelIsEnabledCom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onModelDurationCom(ObservableField<String> modelDurationCom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the bits under the lock means a change during this pass sets fresh
        // bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field declarations
        EpisodeItem model = mUiState;
        java.lang.String modelTitle = null;
        java.lang.String modelSubtitle = null;
        java.lang.String modelCom = null;
        int modelDefaultTime = 0;
        java.lang.String modelComTitleGet = null;
        int modelIsVisibleComViewVISIBLEViewINVISIBLE = 0;
        java.lang.String modelDurationComGet = null;
        boolean modelIsEnabledComGet = false;
        float modelIsEnabledComFloat1fFloat05f = 0f;

        // 0x5f covers the four observable bits, the model bit and the full-rebind bit. A
        // handler-only pass skips every read, since 0x20 & 0x5f is 0.
        if ((dirtyFlags & 0x5fL) != 0) {

            // Plain properties are read only on 0x50, that is a new model or a full rebind,
            // because nothing notifies when they change; with a null model they stay null and 0.
            if ((dirtyFlags & 0x50L) != 0) {

                    if (model != null) {
                        // read model.title
                        modelTitle = model.getTitle();
                        // read model.subtitle
                        modelSubtitle = model.getSubtitle();
                        // read model.com
                        modelCom = model.getCom();
                        // read model.defaultTime
                        modelDefaultTime = model.getDefaultTime();
                    }
            }
            // Example: comTitle fires, so dirtyFlags is 0x1; 0x1 & 0x51 is nonzero, and below only
            // titleView is rewritten.
            if ((dirtyFlags & 0x51L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> modelComTitle = null;

                    if (model != null) {
                        // read model.comTitle
                        modelComTitle = model.getComTitle();
                    }
                    // Moves listener slot 0 onto the current model's comTitle, or clears it when
                    // that is null, so later set calls reach onFieldChange.
                    updateRegistration(0, modelComTitle);

                    if (modelComTitle != null) {
                        // read model.comTitle.get()
                        modelComTitleGet = modelComTitle.get();
                    }
            }
            if ((dirtyFlags & 0x52L) != 0) {
                    androidx.databinding.ObservableBoolean modelIsVisibleCom = null;
                    boolean modelIsVisibleComGet = false;

                    if (model != null) {
                        // read model.isVisibleCom
                        modelIsVisibleCom = model.isVisibleCom();
                    }
                    updateRegistration(1, modelIsVisibleCom);

                    if (modelIsVisibleCom != null) {
                        // read model.isVisibleCom.get()
                        modelIsVisibleComGet = modelIsVisibleCom.get();
                    }
                if((dirtyFlags & 0x52L) != 0) {
                    if(modelIsVisibleComGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                    // read model.isVisibleCom.get() ? View.VISIBLE : View.INVISIBLE
                    modelIsVisibleComViewVISIBLEViewINVISIBLE = ((modelIsVisibleComGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0x54L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> modelDurationCom = null;

                    if (model != null) {
                        // read model.durationCom
                        modelDurationCom = model.getDurationCom();
                    }
                    updateRegistration(2, modelDurationCom);

                    if (modelDurationCom != null) {
                        // read model.durationCom.get()
                        modelDurationComGet = modelDurationCom.get();
                    }
            }
            if ((dirtyFlags & 0x58L) != 0) {
                    androidx.databinding.ObservableBoolean modelIsEnabledCom = null;

                    if (model != null) {
                        // read model.isEnabledCom
                        modelIsEnabledCom = model.isEnabledCom();
                    }
                    updateRegistration(3, modelIsEnabledCom);

                    if (modelIsEnabledCom != null) {
                        // read model.isEnabledCom.get()
                        modelIsEnabledComGet = modelIsEnabledCom.get();
                    }
                if((dirtyFlags & 0x58L) != 0) {
                    if(modelIsEnabledComGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                    // read model.isEnabledCom.get() ? 1.0f : 0.5f
                    modelIsEnabledComFloat1fFloat05f = ((modelIsEnabledComGet) ? (1.0f) : (0.5f));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x50L) != 0) {
            TextViewBindingAdapter.setText(this.titleView0, modelTitle);
            TextViewBindingAdapter.setText(this.titleView1, modelSubtitle);
            // button2 shows the model's com text, while its enabled state and alpha come from
            // isEnabledCom further down.
            TextViewBindingAdapter.setText(this.button2, modelCom);
            // Receives 0 when the model is null.
            this.timeSelector.setDefaultTime(modelDefaultTime);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            this.extraLayout.setVisibility(modelIsVisibleComViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            TextViewBindingAdapter.setText(this.titleView2, modelDurationComGet);
        }
        // The listener objects never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x40L) != 0) {
            this.button1.setOnClickListener(mCallback1);
            this.button2.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x58L) != 0) {
            this.button2.setEnabled(modelIsEnabledComGet);
            // View.setAlpha exists only from API 11, hence the guard.
            if(getBuildSdkInt() >= 11) {

                this.button2.setAlpha(modelIsEnabledComFloat1fFloat05f);
            }
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // titleView is the inherited view from bindings[4] and shows comTitle's current value,
            // or null.
            TextViewBindingAdapter.setText(this.titleView, modelComTitleGet);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        // Any other source id is ignored.
        switch (sourceId) {
            case 1: {
                onCancelClick();
                break;
            }
            case 2: {
                onConfirmClick();
                break;
            }
        }
    }
}
