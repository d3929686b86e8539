/*
 * Drives an action button, an image and a title text from five LiveData fields of an
 * ActiveSubscriptionViewModel. setViewModel sets bit 0x20, each LiveData callback sets its own bit
 * (0x1 to 0x10 for local fields 0 to 4), and invalidateAll sets 0x40. executeBindings snapshots
 * and clears these bits under the object's lock, re-registers the LiveData whose masks match, then
 * pushes the values into the views. Two further bits, 0x80 and 0x100, are added during the pass to
 * choose between the view model's string resource and a default string for the button. The views
 * in slots 4 and 5 are mapped but get no bindings here.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;

import app.bindings.BindingAdapters;
import solnoto.fm.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import solnoto.fm.ui.subscription.ActiveSubscriptionViewModel;

public class SubscriptionActionsBinding extends SubscriptionBinding {

    @Nullable
    private static final SparseIntArray sViewIds;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final TextView titleText;
    private long mDirtyFlags = -1L;

    static {
        // Maps these view ids to binding slots 4 and 5, so mapBindings fills those slots by
        // looking the views up by id.
        sViewIds = new SparseIntArray();
        sViewIds.put(2131362207, 4);
        sViewIds.put(R.id.container, 5);
    }

    public SubscriptionActionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 is the root, 1 the title text, 2 the image, 3 the action button, and 4 and
        // 5 the views found through sViewIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewIds));
    }

    private SubscriptionActionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 reserves one local-field slot for each LiveData registered in executeBindings.
        super(bindingComponent, root, 5,
                (ImageView) bindings[2],
                (AppCompatButton) bindings[3],
                (FloatingActionButton) bindings[4],
                (FragmentContainerView) bindings[5]);
        // Tags are cleared only on the views that executeBindings updates and on the root.
        this.imageView.setTag(null);
        this.actionButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 19 is the only one this binding accepts; any other id returns false.
        if (19 == variableId) {
            setViewModel((ActiveSubscriptionViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ActiveSubscriptionViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x20 is part of every per-field mask (0x61, 0x62, 0x64, 0x68, 0x70), so a new view
            // model re-reads all five LiveData and moves the observers over to it.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local field id routes to a handler that sets that field's own dirty bit. Ids
        // outside 0 to 4 report no change.
        switch (localFieldId) {
            case 0:
                return onChangeData0((LiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeData1((LiveData<Boolean>) object, fieldId);
            case 2:
                return onChangeData2((LiveData<Boolean>) object, fieldId);
            case 3:
                return onChangeData3((LiveData<Integer>) object, fieldId);
            case 4:
                return onChangeData4((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ActiveSubscriptionViewModel viewModel = this.viewModel;
        boolean actionEnabled;
        boolean hasActionText;
        Boolean titleVisible;
        Boolean actionVisible;
        Boolean imageVisible;
        int actionTextRes;

        // 0x7f covers the five LiveData bits, the view-model bit 0x20 and the invalidation bit
        // 0x40. If none of them is set, every value keeps its default and no view is touched
        // below.
        if ((dirtyFlags & 0x7fL) != 0L) {

            // Mask 0x61 is 0x1 | 0x20 | 0x40, so the enabled state is reloaded when its LiveData
            // emits, the view model changes or everything is invalidated.
            if ((dirtyFlags & 0x61L) != 0L) {
                LiveData<Boolean> data = null;
                if (viewModel != null) {
                    data = viewModel.getSubmitEnabledLive();
                }
                updateLiveDataRegistration(0, data);
                // safeUnbox turns a null Boolean into false, so a missing view model or an unset
                // value leaves the button disabled.
                actionEnabled = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
            } else {
                actionEnabled = false;
            }

            if ((dirtyFlags & 0x62L) != 0L) {
                LiveData<Boolean> data = null;
                if (viewModel != null) {
                    data = viewModel.getButtonVisibleLive();
                }
                // The value stays boxed, so a null reaches the visibility adapter as null rather
                // than false.
                updateLiveDataRegistration(1, data);
                if (data != null) {
                    actionVisible = data.getValue();
                } else {
                    actionVisible = null;
                }
            } else {
                actionVisible = null;
            }

            if ((dirtyFlags & 0x64L) != 0L) {
                LiveData<Boolean> data = null;
                if (viewModel != null) {
                    data = viewModel.getSecondaryFlagLive();
                }
                // Slot 2 supplies the image visibility and is passed on boxed in the same way.
                updateLiveDataRegistration(2, data);
                if (data != null) {
                    imageVisible = data.getValue();
                } else {
                    imageVisible = null;
                }
            } else {
                imageVisible = null;
            }

            long actionTextFlags = dirtyFlags & 0x68L;
            if (actionTextFlags != 0L) {
                LiveData<Integer> data = null;
                if (viewModel != null) {
                    data = viewModel.getTitleResIdLive();
                }
                updateLiveDataRegistration(3, data);
                // safeUnbox gives 0 for a null Integer. For example, a value of null or 0 makes
                // hasActionText false.
                actionTextRes = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
                hasActionText = actionTextRes > 0;
                // A positive resource id selects the view model's text, otherwise the default text is used.
                if (actionTextFlags != 0L) {
                    if (hasActionText) {
                        // 0x100 and 0x80 lie above the 0x7f range and exist only in this local
                        // copy of the flags. They record which text branch was taken, for the code
                        // below.
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
            } else {
                actionTextRes = 0;
                hasActionText = false;
            }

            // Mask 0x70 is 0x10 | 0x20 | 0x40. Slot 4 has its own registration, and its value
            // feeds the title's visibility.
            if ((dirtyFlags & 0x70L) != 0L) {
                LiveData<Boolean> data = null;
                if (viewModel != null) {
                    data = viewModel.getButtonVisibleLive();
                }
                updateLiveDataRegistration(4, data);
                if (data != null) {
                    titleVisible = data.getValue();
                } else {
                    titleVisible = null;
                }
            } else {
                titleVisible = null;
            }

        } else {
            titleVisible = null;
            actionTextRes = 0;
            imageVisible = null;
            actionEnabled = false;
            actionVisible = null;
            hasActionText = false;
        }

        // getString runs only when 0x100 was set above, that is, when the resource id was
        // positive, so an id of zero is never resolved.
        String actionText = (dirtyFlags & 0x100L) != 0L
                ? this.getRoot().getContext().getString(actionTextRes)
                : null;
        // textFlags reuses mask 0x68 (0x8 | 0x20 | 0x40). When it matches, a non-positive id falls
        // back to the fixed default string. Otherwise actionText stays null and the button text is
        // left as it was.
        long textFlags = dirtyFlags & 0x68L;
        if (textFlags != 0L) {
            if (!hasActionText) {
                actionText = this.actionButton.getResources().getString(2132017800);
            }
        } else {
            actionText = null;
        }

        // Each view is updated only when its own mask matches. For example, an emission that sets
        // only 0x4 changes just the image visibility.
        if ((dirtyFlags & 0x64L) != 0L) {
            BindingAdapters.bindImageVisibility(this.imageView, imageVisible);
        }
        if ((dirtyFlags & 0x61L) != 0L) {
            this.actionButton.setEnabled(actionEnabled);
        }
        if ((dirtyFlags & 0x62L) != 0L) {
            BindingAdapters.bindButtonVisibility(this.actionButton, actionVisible);
        }
        if (textFlags != 0L) {
            TextViewBindingAdapter.setText(this.actionButton, actionText);
        }
        if ((dirtyFlags & 0x70L) != 0L) {
            BindingAdapters.bindTextVisibility(this.titleText, titleVisible);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit reports true. The 0x40 bit set during construction remains until the
            // first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x40 instead of OR-ing still makes every mask in executeBindings match,
            // because each mask includes 0x40.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    private boolean onChangeData0(LiveData<Boolean> paramLiveData, int paramInt) {
        // Field id 0 is a change of the LiveData value. Other ids return false, so no rebind is
        // requested for them.
        if (paramInt == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 reaches only the button-visibility update (mask 0x62).
     */
    private boolean onChangeData1(LiveData<Boolean> paramLiveData, int paramInt) {
        if (paramInt == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 reaches only the image-visibility update (mask 0x64).
     */
    private boolean onChangeData2(LiveData<Boolean> paramLiveData, int paramInt) {
        if (paramInt == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 reloads the title resource id and recomputes the button text (mask 0x68).
     */
    private boolean onChangeData3(LiveData<Integer> paramLiveData, int paramInt) {
        if (paramInt == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 reaches only the title-text visibility update (mask 0x70).
     */
    private boolean onChangeData4(LiveData<Boolean> paramLiveData, int paramInt) {
        if (paramInt == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
}
