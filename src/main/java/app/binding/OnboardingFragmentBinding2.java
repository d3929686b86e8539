/*
 * Declares the data-binding base for a layout with a title TextView, a subtitle TextView and a
 * RecyclerView, plus a bindable OnboardingViewModel that a subclass applies through setModel. The
 * static inflate methods build it from one fixed layout resource through the library's
 * inflateInternal.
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

public abstract class OnboardingFragmentBinding2 extends ViewDataBinding {

    @NonNull
    public final TextView titleView;
    @NonNull
    public final RecyclerView itemList;
    @NonNull
    public final TextView subtitleView;

    @Bindable
    protected OnboardingViewModel model;

    protected OnboardingFragmentBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , TextView titleView
            , RecyclerView itemList
            , TextView subtitleView
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.itemList = itemList;
        this.subtitleView = subtitleView;
    }

    /**
     * Implemented by the concrete binding class; the parameter is nullable, so clearing the model
     * is allowed.
     */
    public abstract void setModel(@Nullable OnboardingViewModel model);

    @NonNull
    public static OnboardingFragmentBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the process-wide default DataBindingComponent, which stays null unless one has
        // been registered with DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static OnboardingFragmentBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // As with LayoutInflater, when attachToRoot is false the root only supplies layout
        // parameters and the inflated view is not added to it.
        return ViewDataBinding.<OnboardingFragmentBinding2>inflateInternal(inflater, 2131558721, root, attachToRoot, component);
    }
}
