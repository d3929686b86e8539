/*
 * Declares the binding for a playback bar whose one exposed view is a LinearLayout, holding a
 * StationViewModel and PlayerCallbacks for concrete subclasses to bind.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.stream2.StationViewModel;
import player.PlayerCallbacks;

public abstract class PlaybackBarBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout barLayout;

  @Bindable
  protected StationViewModel mPlayerViewModel;

  @Bindable
  protected PlayerCallbacks mBarViewModel;

  protected PlaybackBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout barLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barLayout = barLayout;
  }
}
