/*
 * Declares the views of a stream item and two bindable models, plus static inflate helpers that
 * build the binding from a layout resource; a subclass supplies the setters and the bind logic.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import app.stream2.ExtendedViewModel;
import solnoto.fm.ui.stations.stream.StationsPresenter;

public abstract class StreamItemBinding extends ViewDataBinding {

  @NonNull
  public final TextView headerText;
  @NonNull
  public final MaterialButton leftButton;
  @NonNull
  public final MaterialButton rightButton;
  @NonNull
  public final FrameLayout contentFrame;
  @NonNull
  public final View divider;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final ImageView iconImage;
  @NonNull
  public final TextView subtitleText;

  @Bindable
  protected ExtendedViewModel mStreamStatus;

  @Bindable
  protected StationsPresenter mStreamViewModel;

  /**
   * Views are passed in already found and cast, and each is kept in a public final field;
   * _localFieldCount reserves the observable slots the subclass will register.
   */
  protected StreamItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView headerText, MaterialButton leftButton, MaterialButton rightButton,
      FrameLayout contentFrame, View divider, ProgressBar progressBar, ImageView iconImage,
      TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerText = headerText;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.contentFrame = contentFrame;
    this.divider = divider;
    this.progressBar = progressBar;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public static StreamItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component that DataBindingUtil holds as its default, which may be null; otherwise
    // it behaves like the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StreamItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout resource and returns its binding; attachToRoot has
    // LayoutInflater's meaning, so with false the view only takes layout parameters from root and
    // is not added to it.
    return ViewDataBinding.<StreamItemBinding>inflateInternal(inflater, 2131558773, root, attachToRoot, component);
  }

  /**
   * Implemented by a subclass, which decides what happens when a model is set.
   */
  public abstract void setStreamStatus(@Nullable ExtendedViewModel streamStatus);

  public abstract void setStreamViewModel(@Nullable StationsPresenter streamViewModel);
}
