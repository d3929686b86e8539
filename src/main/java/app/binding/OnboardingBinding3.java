/*
 * Declares the binding type for an onboarding layout: it exposes the layout's ProgressBar and
 * title TextView and holds an OnboardingViewModel, which subclasses receive through setViewModel.
 * The static inflate methods inflate the layout and return it as this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class OnboardingBinding3 extends ViewDataBinding {

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView title;

    /**
     * Protected, so the subclass that implements setViewModel can store the view model and read it
     * when it applies bindings.
     */
    @Bindable
    protected solnoto.fm.ui.onboarding.OnboardingViewModel mViewModel;

    protected OnboardingBinding3(Object _bindingComponent, View _root, int _localFieldCount,
        ProgressBar progressBar, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.title = title;
    }

    public abstract void setViewModel(@Nullable solnoto.fm.ui.onboarding.OnboardingViewModel viewModel);

    @NonNull
    public static OnboardingBinding3 inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default binding component, so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static OnboardingBinding3 inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout with this resource id and casts the binding to this
        // type. With attachToRoot false, root only supplies layout parameters.
        return ViewDataBinding.<OnboardingBinding3>inflateInternal(inflater, 2131558720, root, attachToRoot, component);
    }
}
