package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.stream2.StationViewModel;
import player.MiniPlayerListener;

/**
 * Base binding of the mini player sheet (bottom_sheet_dialog_local_station): the station view
 * model and the listener of its buttons.
 */
public abstract class AbstractMiniPlayerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout controlContent;

  @Bindable
  protected StationViewModel viewModel;

  @Bindable
  protected MiniPlayerListener listener;

  protected AbstractMiniPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout controlContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.controlContent = controlContent;
  }
}
