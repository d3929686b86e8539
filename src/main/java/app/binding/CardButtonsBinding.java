/*
 * Wires a card's click targets to a SuggestStationPresenter: tapping the card or the secondary
 * button calls onItemDismiss, and the primary button calls onItemClick. The constructor fills view
 * slots, clears their tags, builds one ClickListener per target and invalidates, so the first
 * executeBindings pass attaches the listeners. The presenter is never written into a view; it is
 * looked up only when a click arrives, so while it is null every click does nothing.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import solnoto.fm.R;
import ui.ClickListener;
import app.suggest.SuggestStationPresenter;

public class CardButtonsBinding extends ConfirmDialogBinding implements ClickListener.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The text view is found by id and placed in slot 3, after slots 0 to 2, which hold the card
    // and the two buttons.
    sViewsWithIds.put(R.id.textView, 3);
  }

  // views
  @Nullable
  private final View.OnClickListener callback1;
  @NonNull
  private final CardView cardView;
  @Nullable
  private final View.OnClickListener callback2;
  @Nullable
  private final View.OnClickListener callback3;
  private long dirtyFlags = -1;

  public CardButtonsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private CardButtonsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 means this binding registers no observable fields, which is why onFieldChange always
    // returns false.
    super(bindingComponent, root, 0
            , (MaterialButton) bindings[2]
            , (MaterialButton) bindings[1]
            , (TextView) bindings[3]
    );
    this.buttonPrimary.setTag(null);
    this.buttonSecondary.setTag(null);
    this.cardView = (CardView) bindings[0];
    this.cardView.setTag(null);
    setRootTag(root);
    // listeners
    callback1 = new ClickListener(this, 1);
    callback2 = new ClickListener(this, 3);
    callback3 = new ClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Replaces the starting -1 with bit 0x2, the only bit executeBindings tests, so the next
      // pass attaches all three listeners.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (14 == variableId) {
      setViewModel((SuggestStationPresenter) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable SuggestStationPresenter ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      // No view update tests bit 0x1, so a new presenter changes nothing on screen; the next click
      // picks it up.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared under the lock, so a bit set by another thread during
      // this pass is kept for the next pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Listener attachment does not depend on the presenter, so it runs only after invalidateAll.
    if ((dirtyFlags & 0x2L) != 0) {
        this.buttonPrimary.setOnClickListener(callback2);
        this.buttonSecondary.setOnClickListener(callback3);
        this.cardView.setOnClickListener(callback1);
    }
  }

  @Override
  public final void onItemClick(int sourceId, View callbackArg_0) {
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        SuggestStationPresenter viewModel = this.viewModel;

        if (viewModel != null) {
          viewModel.onItemDismiss();
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        SuggestStationPresenter viewModel = this.viewModel;

        if (viewModel != null) {
          viewModel.onItemClick();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        SuggestStationPresenter viewModel = this.viewModel;

        if (viewModel != null) {
          viewModel.onItemDismiss();
        }
        break;
      }
    }
  }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
      flag mapping end*/
}
