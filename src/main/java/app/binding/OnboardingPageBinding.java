/*
 * Abstract binding for one onboarding page, exposing its image and text views and two bindable
 * variables: the page state that supplies the content, and a view model. The static inflate
 * methods build the concrete binding from a fixed layout id through
 * ViewDataBinding.inflateInternal. OnboardingPageBindingImpl implements the setters and maps the
 * state onto the two views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import solnoto.fm.ui.onboarding.OnboardingPageState;
import solnoto.fm.ui.onboarding.OnboardingViewModel;

public abstract class OnboardingPageBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView textView;

    @Bindable
    protected OnboardingPageState pageState;

    @Bindable
    protected OnboardingViewModel pageItem;

    /**
     * The component, root and observed-field count n go to ViewDataBinding. The subclass has
     * already resolved the two views from its bindings array.
     */
    protected OnboardingPageBinding(
            Object object,
            View view,
            int n,
            ImageView imageView,
            TextView textView
    ) {
        super(object, view, n);
        this.imageView = imageView;
        this.textView = textView;
    }

    @NonNull
    public static OnboardingPageBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            boolean attachToRoot
    ) {
        // Forwards with DataBindingUtil's default component so callers need not supply one.
        return inflate(
                layoutInflater,
                viewGroup,
                attachToRoot,
                DataBindingUtil.getDefaultComponent()
        );
    }

    @Deprecated
    @NonNull
    public static OnboardingPageBinding inflate(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            boolean attachToRoot,
            @Nullable Object binding
    ) {
        // Inflates the layout with this fixed id and attaches it to viewGroup only when
        // attachToRoot is true. The binding argument is passed through as the binding component.
        return ViewDataBinding.inflateInternal(
                layoutInflater,
                2131558764,
                viewGroup,
                attachToRoot,
                binding
        );
    }

    public abstract void setPageState(@Nullable OnboardingPageState state);

    @Nullable
    public OnboardingViewModel getPageItem() {
        return pageItem;
    }

    public abstract void setPageItem(@Nullable OnboardingViewModel viewModel);
}
