/*
 * Declares the abstract data-binding class for a confirm dialog. It holds the dialog's two buttons
 * and title view, carries a bindable presenter, and inflates its layout by a fixed resource id
 * through the data-binding library.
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

import com.google.android.material.button.MaterialButton;

import app.suggest.SuggestStationPresenter;

public abstract class ConfirmDialogBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonPrimary;

  @NonNull
  public final MaterialButton buttonSecondary;

  @NonNull
  public final TextView textTitle;

  /**
   * Presenter that the layout's binding expressions read. It is assigned by the subclass's
   * setViewModel, which is abstract here.
   */
  @Bindable
  protected SuggestStationPresenter viewModel;

  protected ConfirmDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonPrimary, MaterialButton buttonSecondary, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonPrimary = buttonPrimary;
    this.buttonSecondary = buttonSecondary;
    this.textTitle = textTitle;
  }

  public abstract void setViewModel(@Nullable SuggestStationPresenter viewModel);

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component, which is null unless one was registered
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal casts the inflated binding to this type, so the layout behind this resource
    // id must generate a ConfirmDialogBinding.
    return ViewDataBinding.<ConfirmDialogBinding>inflateInternal(inflater, 2131558772, root, attachToRoot, component);
  }
}
