/*
 * Declares the three view handles and the view-model slot shared by bindings for an onboarding
 * screen, and inflates that layout through DataBindingUtil. Subclasses implement setViewModel and
 * keep the model in mViewModel.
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
import androidx.recyclerview.widget.RecyclerView;

import solnoto.fm.ui.onboarding.OnboardingViewModel;

public abstract class OnboardingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final TextView subtitleView;

    @Bindable
    protected OnboardingViewModel mViewModel;

    protected OnboardingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
         TextView titleView, RecyclerView recyclerView, TextView subtitleView) {
        // _localFieldCount tells the base class how many observable fields the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.recyclerView = recyclerView;
        this.subtitleView = subtitleView;
    }

    public abstract void setViewModel(@Nullable OnboardingViewModel viewModel);

    @NonNull
    public static OnboardingFragmentBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent, which is null unless one has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

	@Deprecated
    @NonNull
    public static OnboardingFragmentBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup root, boolean attachToRoot,
         @Nullable Object bindingComponent) {
        // Inflates and binds the fixed resource number; the result is cast to this abstract type,
        // whose concrete subclass implements setViewModel.
        return (OnboardingFragmentBinding)inflateInternal(inflater, 2131558719, root, attachToRoot, bindingComponent);
    }
}
