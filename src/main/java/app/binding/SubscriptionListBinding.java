/*
 * Abstract binding for a subscription screen with two RecyclerViews, a title TextView and an
 * optional Guideline, plus one bindable SubscriptionViewModel. The static inflate methods create
 * the concrete binding from a fixed layout id through ViewDataBinding.inflateInternal.
 * SubscriptionListBindingImpl passes null for the guideline, while
 * SubscriptionListGuidedBindingImpl passes the Guideline it maps.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import solnoto.fm.ui.subscription.SubscriptionViewModel;

public abstract class SubscriptionListBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView plansRecycler;

    /**
     * Null when the concrete binding maps no guideline, so callers must check it before use.
     */
    @Nullable
    public final Guideline guideline;

    @NonNull
    public final RecyclerView featuresRecycler;

    @NonNull
    public final TextView titleView;

    @Bindable
    protected SubscriptionViewModel listViewModel;

    /**
     * The views arrive already resolved by the subclass, and n is the observed local-field count
     * passed to ViewDataBinding.
     */
    protected SubscriptionListBinding(
            Object object,
            View view,
            int n,
            RecyclerView plansRecycler,
            Guideline guideline,
            RecyclerView featuresRecycler,
            TextView titleView
    ) {
        super(object, view, n);
        this.plansRecycler = plansRecycler;
        this.guideline = guideline;
        this.featuresRecycler = featuresRecycler;
        this.titleView = titleView;
    }

    @NonNull
    public static SubscriptionListBinding inflate(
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
    public static SubscriptionListBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            boolean attachToRoot,
            @Nullable Object binding
    ) {
        // Returns the binding for the fixed layout id, attached to viewGroup only when
        // attachToRoot is true.
        return ViewDataBinding.inflateInternal(
                layoutInflater,
                2131558722,
                viewGroup,
                attachToRoot,
                binding
        );
    }

    /**
     * The subclasses only store the view model and do not schedule a rebind for it.
     */
    public abstract void setListViewModel(@Nullable SubscriptionViewModel viewModel);
}
