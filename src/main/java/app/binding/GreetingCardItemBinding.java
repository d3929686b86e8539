/*
 * Declares the abstract binding for a track-selection list item in the greeting-card flow. It
 * exposes the select button, the cover image and two text views. It takes three bindable inputs, a
 * Resources, a Track2 item and a SelectTrackViewModel, which the concrete subclass uses when it
 * binds. Inflation goes through the data-binding library with a fixed layout resource id.
 */
package app.binding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import greetingcard.Track2;
import solnoto.fm.ui.greetingcards.selecttrack.SelectTrackViewModel;

public abstract class GreetingCardItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton buttonSelect;

  @NonNull
  public final ImageView imageCover;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textSubtitle;

  /**
   * The three bindable fields are independent inputs, each with its own abstract setter. Any of
   * them stays null until its setter is called, so the binding code must cope with a missing one.
   */
  @Bindable
  protected Resources resources;

  @Bindable
  protected Track2 cardViewModel;

  @Bindable
  protected SelectTrackViewModel trackViewModel;

  protected GreetingCardItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton buttonSelect, ImageView imageCover, TextView textTitle,
      TextView textSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSelect = buttonSelect;
    this.imageCover = imageCover;
    this.textTitle = textTitle;
    this.textSubtitle = textSubtitle;
  }

  public abstract void setResources(@Nullable Resources resources);

  public abstract void setCardViewModel(@Nullable Track2 cardViewModel);

  public abstract void setTrackViewModel(@Nullable SelectTrackViewModel trackViewModel);

  @NonNull
  public static GreetingCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the library's default component, which is null unless one was registered
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GreetingCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GreetingCardItemBinding>inflateInternal(inflater, 2131558761, root, attachToRoot, component);
  }
}
