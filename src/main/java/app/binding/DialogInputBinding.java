/*
 * Declares an abstract data binding over a dialog layout with a cancel button, an OK button, a
 * text input and a title, plus a SuggestStationViewModel variable that concrete subclasses bind.
 * Callers get an instance through inflate, and both overloads resolve to the same fixed layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import app.suggest.SuggestStationViewModel;

public abstract class DialogInputBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final Button okButton;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final TextView titleView;

  @Bindable
  protected SuggestStationViewModel mViewModel;

  protected DialogInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton cancelButton, Button okButton, EditText inputField, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.inputField = inputField;
    this.titleView = titleView;
  }

  /**
   * Subclasses store the model, mark it dirty and schedule a rebind; null is accepted.
   */
  public abstract void setViewModel(@Nullable SuggestStationViewModel viewModel);

  @NonNull
  public static DialogInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, so most callers need only this overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout id and returns its binding cast to this type; with
    // a null root nothing is attached, whatever attachToRoot says.
    return ViewDataBinding.<DialogInputBinding>inflateInternal(inflater, 2131558735, root, attachToRoot, component);
  }
}
