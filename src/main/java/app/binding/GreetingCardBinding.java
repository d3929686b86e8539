/*
 * Abstract base for greeting-card bindings that keeps the two buttons, image and title a subclass
 * maps from the layout. It also holds the mGreetingCard listener, which the subclass stores and
 * its click handling reads. inflate creates the layout through ViewDataBinding.inflateInternal and
 * casts the result to this type.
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

import com.google.android.material.button.MaterialButton;

import solnoto.fm.ui.greetingcards.GreetingCardsListener;

public abstract class GreetingCardBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Assigned by the subclass's setGreetingCard and read by its onItemClick when a button is
   * pressed.
   */
  @Bindable
  protected GreetingCardsListener mGreetingCard;

  protected GreetingCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton nextButton, MaterialButton closeButton, ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextButton = nextButton;
    this.closeButton = closeButton;
    this.image = image;
    this.title = title;
  }

  public abstract void setGreetingCard(@Nullable GreetingCardsListener greetingCard);

  @NonNull
  public static GreetingCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GreetingCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast throws ClassCastException if the binding built for this layout is not a
    // GreetingCardBinding.
    return (GreetingCardBinding) ViewDataBinding.inflateInternal(inflater, 2131558465, root, attachToRoot, component);
  }
}
