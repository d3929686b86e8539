/*
 * Declares the abstract binding for the player screen. A generated subclass hands in the screen's
 * views, which are kept as public final fields: buttons, text views, frames, an image switcher, a
 * progress bar, a guideline and a ViewPager2. Two bindable inputs, a PlayerViewModel and a
 * PlayerContract, feed the layout's expressions, and each is set through its own abstract setter.
 * Inflation goes through the data-binding library with the activity_player layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import app.station2.PlayerViewModel;
import app.stations.ui.PlayerContract;
import solnoto.fm.R;

public abstract class MainPlayerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout containerFrame;

  @NonNull
  public final View dividerView;

  @NonNull
  public final MaterialButton buttonOne;

  @NonNull
  public final MaterialButton buttonTwo;

  @NonNull
  public final MaterialButton buttonThree;

  @NonNull
  public final MaterialButton buttonFour;

  @NonNull
  public final MaterialButton buttonFive;

  @NonNull
  public final MaterialButton buttonSix;

  @NonNull
  public final MaterialButton buttonSeven;

  @NonNull
  public final MaterialButton buttonEight;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final View overlayView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageSwitcher imageSwitcher;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  /**
   * This is the only view field marked nullable. The constructor stores whatever the subclass
   * passes, so code that uses this view must check it for null first.
   */
  @Nullable
  public final View optionalView;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFour;

  @NonNull
  public final ViewPager2 pager;

  @Bindable
  protected PlayerViewModel playerViewModel;

  /**
   * Typed as the PlayerContract interface rather than as a concrete class, so any implementation
   * can back the playlist expressions.
   */
  @Bindable
  protected PlayerContract playlistViewModel;

  /**
   * Views are assigned by position. Swapping two arguments of the same type would still compile
   * but would bind the wrong view, so the order must match the subclass's call exactly.
   */
  protected MainPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout containerFrame, View dividerView, MaterialButton buttonOne,
      MaterialButton buttonTwo, MaterialButton buttonThree, MaterialButton buttonFour,
      MaterialButton buttonFive, MaterialButton buttonSix, MaterialButton buttonSeven,
      MaterialButton buttonEight, FrameLayout overlayFrame, View overlayView, Guideline guideline,
      ImageSwitcher imageSwitcher, ProgressBar progressBar, TextView titleText,
      View optionalView, TextView textOne, TextView textTwo, TextView textThree, TextView textFour,
      ViewPager2 pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerFrame = containerFrame;
    this.dividerView = dividerView;
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.buttonFour = buttonFour;
    this.buttonFive = buttonFive;
    this.buttonSix = buttonSix;
    this.buttonSeven = buttonSeven;
    this.buttonEight = buttonEight;
    this.overlayFrame = overlayFrame;
    this.overlayView = overlayView;
    this.guideline = guideline;
    this.imageSwitcher = imageSwitcher;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.optionalView = optionalView;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.pager = pager;
  }

  public abstract void setPlayerViewModel(@Nullable PlayerViewModel playerViewModel);

  public abstract void setPlaylistViewModel(@Nullable PlayerContract playlistViewModel);

  @NonNull
  public static MainPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the library's default component, which is null unless one was registered
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal casts the inflated binding to MainPlayerBinding, so activity_player must
    // generate this type.
    return ViewDataBinding.<MainPlayerBinding>inflateInternal(inflater, R.layout.activity_player, root, attachToRoot, component);
  }
}
