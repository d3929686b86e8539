/*
 * Fills three TextSwitchers from the PlanDetails held in a PlanState's LiveData, and forwards
 * clicks on two of them to a PlanActionHandler. Setters and the LiveData callback set bits in
 * mDirtyFlags under the object's lock and request a rebind. executeBindings snapshots and clears
 * the bits, re-registers the LiveData observer at local field 0, then applies only the parts whose
 * bits are set. The bits are 0x1 for new details, 0x2 for the handler, 0x4 for the state and 0x8
 * for full invalidation.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.bindings.BindingAdapters;
import ui.ClickListener;
import plan.PlanActionHandler;
import plan.PlanDetails;
import plan.PlanState;

public class PlanSwitcherBindingImpl extends PlanSwitcherBinding
        implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewIds = null;

    @Nullable
    private final View.OnClickListener onPrimaryClick;

    @Nullable
    private final View.OnClickListener onSecondaryClick;

    private long mDirtyFlags = -1L;

    public PlanSwitcherBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        // Four slots: 0 is the root layout, 1 the trial switcher, 2 the price switcher and 3 the
        // period switcher, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(
                bindingComponent,
                root,
                4,
                sIncludes,
                sViewIds
        ));
    }

    private PlanSwitcherBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // The 1 reserves one local-field slot in ViewDataBinding, which executeBindings uses for
        // the PlanDetails LiveData.
        super(
                bindingComponent,
                root,
                1,
                (TextSwitcher) bindings[2],
                (ConstraintLayout) bindings[0],
                (TextSwitcher) bindings[1],
                (TextSwitcher) bindings[3]
        );
        priceSwitcher.setTag(null);
        rootLayout.setTag(null);
        trialSwitcher.setTag(null);
        periodSwitcher.setTag(null);
        setRootTag(root);
        // Each ClickListener calls onItemClick back with its id: 1 for the price switcher and 2
        // for the period switcher.
        onSecondaryClick = new ClickListener(this, 2);
        onPrimaryClick = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int index, @Nullable Object variable) {
        // Id 8 selects the handler and id 1 the plan state. Unknown ids return false.
        if (8 == index) {
            setActionHandler((PlanActionHandler) variable);
            return true;
        } else if (1 == index) {
            setPlanState((PlanState) variable);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setPlanState(@Nullable PlanState planState) {
        this.planState = planState;
        synchronized (this) {
            mDirtyFlags |= 0x4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setActionHandler(@Nullable PlanActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        synchronized (this) {
            // Bit 0x2 is in neither mask 13 nor mask 8, so this rebind updates no views.
            // onItemClick reads the field directly when a click happens.
            mDirtyFlags |= 0x2;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the details LiveData, is observed. Its value changes are handled in
        // onChangePlanDetails.
        return localFieldId == 0 && onChangePlanDetails(
                (LiveData<PlanDetails>) object,
                fieldId
        );
    }

    @Override
    protected void executeBindings() {
        long l;
        PlanDetails planDetails = null;
        PlanState planState;
        synchronized (this) {
            l = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        planState = this.planState;
        // Mask 13 is 0x1 | 0x4 | 0x8, so the switchers update when the details emit, the state is
        // replaced or everything is invalidated. A handler-only change gives 2 & 13 = 0 and skips
        // this block.
        long l1 = l & 13L;
        if (l1 != 0L) {
            LiveData<PlanDetails> details = null;
            if (planState != null) {
                details = planState.getDetails();
            }
            // Registering null drops the observer on a previous state's LiveData, so old details
            // no longer trigger rebinds. A non-null LiveData is observed from here on.
            updateLiveDataRegistration(0, details);
            if (details != null) {
                // planDetails stays null when there is no state, no LiveData or no value yet, and
                // the adapters then receive null.
                planDetails = details.getValue();
            }
        }
        if (l1 != 0L) {
            BindingAdapters.bindAnswerNo(this.priceSwitcher, planDetails);
            BindingAdapters.bindTitle(this.trialSwitcher, planDetails);
            BindingAdapters.bindAnswerYes(this.periodSwitcher, planDetails);
        }
        // Listeners are attached only on a full invalidation (0x8), which the constructor
        // triggers. The listener objects are final, so the same instances are reused on every such
        // pass.
        if ((l & 8L) != 0L) {
            priceSwitcher.setOnClickListener(this.onPrimaryClick);
            periodSwitcher.setOnClickListener(this.onSecondaryClick);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private boolean onChangePlanDetails(LiveData<PlanDetails> data, int index) {
        // Field id 0 is a change of the LiveData's value. Returning true lets ViewDataBinding
        // schedule a rebind that will see bit 0x1.
        if (index == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onItemClick(int clickId, View view) {
        PlanActionHandler actionHandler;
        // The handler is read at click time, so one set after binding is still used. With no
        // handler the click is ignored.
        if (clickId == 1) {
            actionHandler = this.actionHandler;
            if (actionHandler != null) {
                actionHandler.onPriceClick();
            }
        } else if (clickId == 2) {
            actionHandler = this.actionHandler;
            if (actionHandler != null) {
                actionHandler.onPeriodClick();
            }
        }
    }
}
