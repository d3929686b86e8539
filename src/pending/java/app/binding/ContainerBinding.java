/*
 * Abstract base binding that stores a LinearLayout named container, set once in the constructor,
 * and declares bindable StationViewModel and TrackViewModel fields for subclasses to assign; it
 * has no setters or inflate methods of its own.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.stream2.StationViewModel;
import track.TrackViewModel;

public abstract class ContainerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @Bindable
  protected StationViewModel mFirstViewModel;

  @Bindable
  protected TrackViewModel mSecondViewModel;

  protected ContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }
}
