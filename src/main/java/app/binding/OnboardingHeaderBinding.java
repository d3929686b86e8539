/*
 * Abstract binding for an onboarding header layout. It holds the title view and two bindable
 * variables, a header state and a view model, whose setters a concrete subclass implements.
 * Callers get an instance from the static inflate methods, which go through
 * ViewDataBinding.inflateInternal with a fixed layout id, and then assign the variables so the
 * subclass can push values into the view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import solnoto.fm.ui.onboarding.OnboardingHeaderState;
import solnoto.fm.ui.onboarding.OnboardingViewModel;

public abstract class OnboardingHeaderBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleView;

    @Bindable
    protected OnboardingHeaderState pageHeader;

    @Bindable
    protected OnboardingViewModel pageItem;

    /**
     * The first argument reaches ViewDataBinding as its binding component, and the int becomes its
     * count of observed local fields. The title view arrives already resolved by the subclass.
     */
    protected OnboardingHeaderBinding(
            Object localFieldCount,
            View view,
            int particularField,
            TextView titleView
    ) {
        super(localFieldCount, view, particularField);
        this.titleView = titleView;
    }

    @NonNull
    public static OnboardingHeaderBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean toRoot
    ) {
        // Delegates using DataBindingUtil's default component, which is null when none has been
        // configured.
        return inflate(
                inflater,
                parent,
                toRoot,
                DataBindingUtil.getDefaultComponent()
        );
    }

    @Deprecated
    @NonNull
    public static OnboardingHeaderBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean toRoot,
            @Nullable Object variable
    ) {
        // inflateInternal inflates the layout with this fixed id and attaches it to parent only
        // when toRoot is true. The generic result is inferred as this binding type.
        return ViewDataBinding.inflateInternal(
                inflater,
                2131558765,
                parent,
                toRoot,
                variable
        );
    }

    public abstract void setPageHeader(@Nullable OnboardingHeaderState header);

    /**
     * Returns the protected field as it stands, which is null until a subclass setter assigns it.
     */
    @Nullable
    public OnboardingViewModel getPageItem() {
        return pageItem;
    }

    public abstract void setPageItem(@Nullable OnboardingViewModel viewModel);
}
