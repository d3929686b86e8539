/*
 * Abstract binding for a plan layout: three TextSwitchers inside a ConstraintLayout, plus two
 * bindable variables. The PlanState's details fill the switchers, and a PlanActionHandler receives
 * clicks. The static inflate methods create the concrete binding from a fixed layout id.
 * PlanSwitcherBindingImpl supplies the setters, observes the state's LiveData and wires the click
 * listeners.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import plan.PlanActionHandler;
import plan.PlanState;

public abstract class PlanSwitcherBinding extends ViewDataBinding {

    @NonNull
    public final TextSwitcher priceSwitcher;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextSwitcher trialSwitcher;

    @NonNull
    public final TextSwitcher periodSwitcher;

    @Bindable
    protected PlanState planState;

    @Bindable
    protected PlanActionHandler actionHandler;

    /**
     * Stores the four views resolved by the subclass. n reaches ViewDataBinding as the number of
     * observed local fields, and the subclass passes one for the plan-details LiveData.
     */
    protected PlanSwitcherBinding(
            Object object,
            View view,
            int n,
            TextSwitcher priceSwitcher,
            ConstraintLayout rootLayout,
            TextSwitcher trialSwitcher,
            TextSwitcher periodSwitcher
    ) {
        super(object, view, n);
        this.priceSwitcher = priceSwitcher;
        this.rootLayout = rootLayout;
        this.trialSwitcher = trialSwitcher;
        this.periodSwitcher = periodSwitcher;
    }

    @NonNull
    public static PlanSwitcherBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            boolean attachToRoot
    ) {
        // Forwards with DataBindingUtil's default component.
        return inflate(
                layoutInflater,
                viewGroup,
                attachToRoot,
                DataBindingUtil.getDefaultComponent()
        );
    }

    @Deprecated
    @NonNull
    public static PlanSwitcherBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            boolean attachToRoot,
            @Nullable Object bindingComponent
    ) {
        // Returns the binding for the fixed layout id. The fourth argument reaches inflateInternal
        // as its binding component.
        return ViewDataBinding.inflateInternal(
                layoutInflater,
                2131558457,
                viewGroup,
                attachToRoot,
                bindingComponent
        );
    }

    /**
     * Both setters are abstract, so the subclass decides which dirty bits to set and when to
     * request a rebind.
     */
    public abstract void setPlanState(@Nullable PlanState planState);

    public abstract void setActionHandler(@Nullable PlanActionHandler actionHandler);
}
