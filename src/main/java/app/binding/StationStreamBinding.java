/*
 * Declares the binding for a layout with a ConstraintLayout root and a title TextView, driven by a
 * StationName view model. Concrete bindings supply setViewModel, and the static inflate methods
 * build one from a fixed layout resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import solnoto.fm.ui.stations.stream.StationName;

public abstract class StationStreamBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView title;

  @Bindable
  protected StationName mViewModel;

  protected StationStreamBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.title = title;
  }

  public abstract void setViewModel(@Nullable StationName viewModel);

  @NonNull
  public static StationStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent set for the app, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StationStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout resource and returns the binding generated for it.
    // The cast relies on that layout mapping to this type.
    return (StationStreamBinding) ViewDataBinding.inflateInternal(inflater, 2131558770, root, attachToRoot, component);
  }
}
