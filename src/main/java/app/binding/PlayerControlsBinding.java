/*
 * Declares an abstract binding that only holds references to player control views: play and next
 * buttons, two artwork images, two guidelines, previous, shuffle, repeat and favorite icons and a
 * title text. It declares no view model variable, so callers drive these views directly through
 * the public fields after inflate.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class PlayerControlsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton playButton;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final ImageView albumArt;

  @NonNull
  public final ImageView thumbnail;

  @Nullable
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView prevIcon;

  @NonNull
  public final ImageView shuffleIcon;

  @NonNull
  public final ImageView repeatIcon;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final TextView titleText;

  /**
   * Each view is assigned once; the fields are final, so a binding keeps pointing at the views of
   * the layout it was inflated from.
   */
  protected PlayerControlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton playButton, MaterialButton nextButton, ImageView albumArt,
      ImageView thumbnail, Guideline startGuideline, Guideline endGuideline, ImageView prevIcon,
      ImageView shuffleIcon, ImageView repeatIcon, ImageView favoriteIcon, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playButton = playButton;
    this.nextButton = nextButton;
    this.albumArt = albumArt;
    this.thumbnail = thumbnail;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.prevIcon = prevIcon;
    this.shuffleIcon = shuffleIcon;
    this.repeatIcon = repeatIcon;
    this.favoriteIcon = favoriteIcon;
    this.titleText = titleText;
  }

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component; the root is attached only when attachToRoot is
    // true and root is not null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the fixed layout and casts the binding it yields to this type.
    return ViewDataBinding.<PlayerControlsBinding>inflateInternal(inflater, 2131558715, root, attachToRoot, component);
  }
}
