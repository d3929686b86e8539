/*
 * Declares the abstract binding for a subscription screen. The base constructor stores an image,
 * an action button, a floating action button and a fragment container, and subclasses implement
 * setViewModel for the bindable ActiveSubscriptionViewModel. The inflate methods build it from a
 * fixed layout id without a parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import solnoto.fm.ui.subscription.ActiveSubscriptionViewModel;

public abstract class SubscriptionBinding extends ViewDataBinding {
    
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final FragmentContainerView container;
    @Bindable
    protected ActiveSubscriptionViewModel viewModel;
    
    protected SubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  ImageView imageView, AppCompatButton actionButton,
                                  FloatingActionButton fab, FragmentContainerView container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.actionButton = actionButton;
        this.fab = fab;
        this.container = container;
    }
    
    public abstract void setViewModel(@Nullable ActiveSubscriptionViewModel viewModel);
    
    @NonNull
    public static SubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default DataBindingComponent, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    @Deprecated
    @NonNull
    public static SubscriptionBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable Object component) {
        // A null parent with attach false returns an unattached root. The cast requires that
        // layout to produce a SubscriptionBinding.
        return ((SubscriptionBinding) (ViewDataBinding.inflateInternal(inflater,
                2131558446, null, false, component)));
    }
    
}
