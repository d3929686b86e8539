/*
 * Binds an EpisodeItem to a layout of texts, a time selector, a section with bound visibility and
 * two buttons whose clicks go to an IntervalPresenter. setModel and setListener store the
 * variables and set dirty bits, while four observables on the item (getComTitle, isVisibleCom,
 * getDurationCom, isEnabledCom) report changes through onFieldChange, one bit each.
 * executeBindings takes the bits, reads only the values whose bits are set, re-registers each
 * observable and then writes to the views. Clicks come back through onItemClick, which reads the
 * current listener and item at click time.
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

import app.action.IntervalPresenter;
import ui.ClickListener;
import episode.EpisodeItem;

public class IntervalBindingImpl extends IntervalBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView subtitleText;
    @NonNull
    private final LinearLayout visibilityLayout;
    @NonNull
    private final TextView descriptionText;
    @NonNull
    private final MaterialButton negativeButton;
    @NonNull
    private final MaterialButton positiveButton;
    @Nullable
    private final android.view.View.OnClickListener negativeClickListener;
    @Nullable
    private final android.view.View.OnClickListener positiveClickListener;
    // Bits of observed values and variables that still need to be bound
    private long dirtyFlags = -1L;

    public IntervalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine views are mapped by binding tag; sIncludes and sViewsWithIds are null, so none is
        // looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private IntervalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local field slots match the four observables registered in executeBindings;
        // bindings[3] and bindings[4] become the parent's timeSelector and titleView.
        super(bindingComponent, root, 4, (solnoto.fm.ui.interval.component.TimeSelector) bindings[3], (TextView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag((Object) null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag((Object) null);
        this.visibilityLayout = (LinearLayout) bindings[5];
        this.visibilityLayout.setTag((Object) null);
        this.descriptionText = (TextView) bindings[6];
        this.descriptionText.setTag((Object) null);
        this.negativeButton = (MaterialButton) bindings[7];
        this.negativeButton.setTag((Object) null);
        this.positiveButton = (MaterialButton) bindings[8];
        this.positiveButton.setTag((Object) null);
        this.timeSelector.setTag((Object) null);
        this.titleView.setTag((Object) null);
        this.setRootTag(root);
        // Ids 1 and 2 come back as the sourceId in onItemClick, telling the negative and positive
        // buttons apart.
        this.negativeClickListener = new ClickListener(this, 1);
        this.positiveClickListener = new ClickListener(this, 2);
        // Sets bit 64 so the first pass binds everything, including the click listeners.
        this.invalidateAll();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 64 is part of every mask in executeBindings and is the only bit that attaches
            // the click listeners.
            this.dirtyFlags = 64L;
        }

        this.requestRebind();
    }

    public void setModel(@Nullable EpisodeItem Model) {
        this.mUiState = Model;
        synchronized (this) {
            // Bit 16 reloads every value read from the item: 16 & 80 is nonzero, so texts and
            // default time are rebound, and each observable is re-registered.
            this.dirtyFlags |= 16L;
        }

        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setListener(@Nullable IntervalPresenter Listener) {
        this.mConfig = Listener;
        synchronized (this) {
            // Bit 32 appears in no mask in executeBindings, so a new listener rebinds no view;
            // onItemClick picks it up at the next click.
            this.dirtyFlags |= 32L;
        }

        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Ids 5 and 6 are those setModel and setListener pass to notifyPropertyChanged; any other id
     * returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (5 == variableId) {
            setModel((EpisodeItem) variable);
            return true;
        } else if (6 == variableId) {
            setListener((IntervalPresenter) variable);
            return true;
        } else {
            return false;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers follow the updateRegistration calls: 0 getComTitle, 1 isVisibleCom, 2
        // getDurationCom, 3 isEnabledCom.
        switch (localFieldId) {
            case 0:
                return this.onTitleChanged((ObservableField) object, fieldId);
            case 1:
                return this.onVisibleChanged((ObservableBoolean) object, fieldId);
            case 2:
                return this.onSubtitleChanged((ObservableField) object, fieldId);
            case 3:
                return this.onEnabledChanged((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onEnabledChanged(ObservableBoolean modelEnabled, int fieldId) {
        // Only whole-object notifications (fieldId 0) set bit 8; the other three handlers follow
        // the same pattern with bits 2, 1 and 4.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onVisibleChanged(ObservableBoolean modelVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onTitleChanged(ObservableField<String> modelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onSubtitleChanged(ObservableField<String> modelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Take and clear the bits together so changes arriving during binding schedule another
            // pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        EpisodeItem Model = this.mUiState;
        String modelSubtitle = null;
        int modelVisibleGetViewVisible0int4 = 0;
        boolean modelEnabledGet = false;
        String modelTitle = null;
        int timeSelectorDefaultTime = 0;
        String modelTitleGet = null;
        String modelDescription = null;
        String modelSubtitleGet = null;
        ObservableField<String> modelTitle1 = null;
        ObservableField<String> modelSubtitle1 = null;
        float modelEnabledGetViewEnabled05f = 0.0F;
        ObservableField<String> modelDescription1 = null;
        ObservableBoolean modelEnabled = null;
        boolean modelVisibleGet = false;
        ObservableBoolean modelVisible = null;
        // Mask 95 is every bit except the listener bit 32; each block below tests 64 + 16 plus one
        // observable bit, for example 84 = 64 + 16 + 4 for the duration text.
        if ((dirtyFlags & 95L) != 0L) {
            // Plain getters are read only on a new model or full invalidation; a null model leaves
            // the texts null and the default time 0.
            if ((dirtyFlags & 80L) != 0L && Model != null) {
                modelSubtitle = Model.getSubtitle();
                modelSubtitleGet = Model.getTitle();
                modelDescription = Model.getCom();
                timeSelectorDefaultTime = Model.getDefaultTime();
            }

            if ((dirtyFlags & 81L) != 0L) {
                if (Model != null) {
                    modelTitle1 = Model.getComTitle();
                }

                // Registering null drops any observer left from an earlier item, so the old item
                // stops triggering rebinds.
                this.updateRegistration(0, modelTitle1);
                if (modelTitle1 != null) {
                    modelTitleGet = modelTitle1.get();
                }
            }

            if ((dirtyFlags & 82L) != 0L) {
                if (Model != null) {
                    modelVisible = Model.isVisibleCom();
                }

                this.updateRegistration(1, modelVisible);
                if (modelVisible != null) {
                    modelVisibleGet = modelVisible.get();
                }

                if ((dirtyFlags & 82L) != 0L) {
                    if (modelVisibleGet) {
                        dirtyFlags |= 1024L;
                    } else {
                        dirtyFlags |= 512L;
                    }
                }

                // A hidden section gets 4, View.INVISIBLE, so it keeps its space; 0 is
                // View.VISIBLE.
                modelVisibleGetViewVisible0int4 = modelVisibleGet ? 0 : 4;
            }

            if ((dirtyFlags & 84L) != 0L) {
                if (Model != null) {
                    modelDescription1 = Model.getDurationCom();
                }

                this.updateRegistration(2, modelDescription1);
                if (modelDescription1 != null) {
                    // This value from getDurationCom is later shown in descriptionText.
                    modelTitle = (String) modelDescription1.get();
                }
            }

            if ((dirtyFlags & 88L) != 0L) {
                if (Model != null) {
                    modelEnabled = Model.isEnabledCom();
                }

                this.updateRegistration(3, modelEnabled);
                if (modelEnabled != null) {
                    modelEnabledGet = modelEnabled.get();
                }

                if ((dirtyFlags & 88L) != 0L) {
                    if (modelEnabledGet) {
                        dirtyFlags |= 256L;
                    } else {
                        dirtyFlags |= 128L;
                    }
                }

                // A disabled positive button is drawn at half opacity.
                modelEnabledGetViewEnabled05f = modelEnabledGet ? 1.0F : 0.5F;
            }
        }

        if ((dirtyFlags & 80L) != 0L) {
            // getTitle goes to titleText, getSubtitle to subtitleText and getCom to the positive
            // button's label.
            TextViewBindingAdapter.setText(this.titleText, modelSubtitleGet);
            TextViewBindingAdapter.setText(this.subtitleText, modelSubtitle);
            TextViewBindingAdapter.setText(this.positiveButton, modelDescription);
            this.timeSelector.setDefaultTime(timeSelectorDefaultTime);
        }

        if ((dirtyFlags & 82L) != 0L) {
            this.visibilityLayout.setVisibility(modelVisibleGetViewVisible0int4);
        }

        if ((dirtyFlags & 84L) != 0L) {
            TextViewBindingAdapter.setText(this.descriptionText, modelTitle);
        }

        // Only a full invalidation reattaches the listeners; they call back into onItemClick, so
        // attaching them once is enough.
        if ((dirtyFlags & 64L) != 0L) {
            this.negativeButton.setOnClickListener(this.negativeClickListener);
            this.positiveButton.setOnClickListener(this.positiveClickListener);
        }

        if ((dirtyFlags & 88L) != 0L) {
            this.positiveButton.setEnabled(modelEnabledGet);
            // setAlpha exists from API 11, so builds below that get only the enabled state.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.positiveButton.setAlpha(modelEnabledGetViewEnabled05f);
            }

        }

        if ((dirtyFlags & 81L) != 0L) {
            // titleView, held by the parent class, shows the getComTitle observable.
            TextViewBindingAdapter.setText(this.titleView, modelTitleGet);
        }

    }

    /**
     * Called by the two ClickListener instances with the id each was given in the constructor.
     */
    public final void onItemClick(int sourceId, View callbackView) {
        switch (sourceId) {
            case 1:
                IntervalPresenter listener = this.mConfig;
                if (listener != null) {
                    // With no listener set the click does nothing.
                    listener.cancel();
                }

                return;
            case 2:
                listener = this.mConfig;
                EpisodeItem model = this.mUiState;
                if (listener != null) {
                    // The item passed is null if setModel was never called or was given null.
                    listener.selectRecord(model);
                }
            default:
        }
    }
}
