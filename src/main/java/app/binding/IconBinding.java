/*
 * Declares an abstract binding for a single-image layout whose image view shows artwork from an
 * IconViewModel that subclasses bind, created by inflate from one fixed layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.station2.IconViewModel;

public abstract class IconBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  /**
   * Changed only through setViewModel; subclasses read it when applying bindings.
   */
  @Bindable
  protected IconViewModel mViewModel;

  protected IconBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
  }

  public abstract void setViewModel(@Nullable IconViewModel viewModel);

  @NonNull
  public static IconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the four-argument overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the fixed layout and returns the binding it yields, cast to IconBinding.
    return ViewDataBinding.<IconBinding>inflateInternal(inflater, 2131558771, root, attachToRoot, component);
  }
}
