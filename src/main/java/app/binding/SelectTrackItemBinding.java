/*
 * Binds one selectable track row to its Track2 item and to a shared SelectTrackViewModel. The row
 * observes the view model's selected track and loading state as LiveData. When the selected track
 * is this row's item, the row shows the select button and the status icon and takes a background
 * colour from the supplied Resources. Tapping the row selects the item, and tapping the button
 * asks to play it. Dirty bits from setters, LiveData changes and invalidateAll decide which values
 * executeBindings recomputes.
 */
package app.binding;

import android.content.res.Resources;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.bindings.BindingAdapters;
import greetingcard.Track2;
import ui.ClickListener;
import solnoto.fm.ui.greetingcards.selecttrack.SelectTrackViewModel;

public class SelectTrackItemBinding extends GreetingCardItemBinding implements ClickListener.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // With a null table, every bound view is found through its layout tag, and none is looked up
    // by id alone.
    sViewsWithIds = null;
  }

  // views
  @Nullable
  private final View.OnClickListener callback1;
  @NonNull
  private final ImageView imageView;
  @NonNull
  private final ConstraintLayout rootLayout;
  @Nullable
  private final View.OnClickListener callback2;
  /**
   * Bits: 0x1 selected track changed, 0x2 loading changed, 0x4 new view model, 0x8 new item, 0x10
   * new resources, 0x20 full invalidation. Bits 0x40 to 0x800 are set during executeBindings to
   * record which branch a value took.
   */
  private long dirtyFlags = -1;

  public SelectTrackItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private SelectTrackItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the number of observed LiveData slots, matching the two cases in onFieldChange.
    super(bindingComponent, root, 2
            , (AppCompatButton) bindings[5]
            , (ImageView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
    );
    this.buttonSelect.setTag(null);
    this.imageCover.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.imageView = (ImageView) bindings[2];
    this.imageView.setTag(null);
    this.textTitle.setTag(null);
    this.textSubtitle.setTag(null);
    setRootTag(root);
    // listeners
    callback1 = new ClickListener(this, 1);
    callback2 = new ClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x20L;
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
    // Id 17 sets the shared view model, 16 this row's item and 9 the resources used for colours;
    // any other id returns false.
    if (17 == variableId) {
      setTrackViewModel((SelectTrackViewModel) variable);
    }
    else if (16 == variableId) {
      setCardViewModel((Track2) variable);
    }
    else if (9 == variableId) {
      setResources((Resources) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setResources(@Nullable Resources Resources) {
    this.resources = Resources;
    synchronized(this) {
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  public void setCardViewModel(@Nullable Track2 CardViewModel) {
    this.cardViewModel = CardViewModel;
    synchronized(this) {
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }

  @Override
  public void setTrackViewModel(@Nullable SelectTrackViewModel TrackViewModel) {
    this.trackViewModel = TrackViewModel;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(17);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is selectedTrack and slot 1 is isLoading, as registered in executeBindings.
    switch (localFieldId) {
      case 0 :
        return onChangeTrack((LiveData<Track2>) object, fieldId);
      case 1 :
        return onChangeSelectedState((LiveData<Boolean>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeTrack(LiveData<Track2> TrackViewModelSelectedTrack, int fieldId) {
    // Field id 0 means the whole LiveData value changed; returning true lets the base class
    // schedule a rebind.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeSelectedState(LiveData<Boolean> TrackViewModelSelectedState, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    SelectTrackViewModel trackViewModel = this.trackViewModel;
    Track2 cardViewModel = this.cardViewModel;
    Resources resources = this.resources;
    boolean cardViewModelSelected = false;
    String cardViewModelTitle = null;
    String cardViewModelSubtitle = null;
    Uri cardViewModelCoverUri = null;
    int backgroundColor = 0;
    Track2 trackViewModelSelectedTrackValue = null;
    int trackViewModelIsLoadingIcon = 0;
    int cardViewModelVisibility = 0;
    int selectedColor = 0;
    int transparentColor = 0;

    if ((dirtyFlags & 0x3fL) != 0) {

        // Mask 0x3d covers every change except loading. The observer moves to the current view
        // model's LiveData, or is removed when there is none. LiveData changes reach this binding
        // only after a lifecycle owner is set on it.
        if ((dirtyFlags & 0x3dL) != 0) {

                // read trackViewModel.selectedTrack
                LiveData<Track2> trackViewModelSelectedTrack = trackViewModel != null ? trackViewModel.getSelectedTrack() : null;
                updateLiveDataRegistration(0, trackViewModelSelectedTrack);

                // read trackViewModel.selectedTrack.getValue()
                trackViewModelSelectedTrackValue = trackViewModelSelectedTrack != null ? trackViewModelSelectedTrack.getValue() : null;
        }

        if ((dirtyFlags & 0x26L) != 0) {

                // read trackViewModel.isLoading()
                LiveData<Boolean> trackViewModelIsLoading = trackViewModel != null ? trackViewModel.isLoading() : null;
                updateLiveDataRegistration(1, trackViewModelIsLoading);

                // read trackViewModel.isLoading().getValue()
                boolean trackViewModelIsLoadingBoolean = ViewDataBinding.safeUnbox(trackViewModelIsLoading != null ? trackViewModelIsLoading.getValue() : null);
            if((dirtyFlags & 0x26L) != 0) {
                if(trackViewModelIsLoadingBoolean) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

                // Picks one of two fixed resource numbers for the status image, depending on the
                // loading state.
                trackViewModelIsLoadingIcon = ((trackViewModelIsLoadingBoolean) ? (2131231378) : (2131231379));
        }
    }
    if ((dirtyFlags & 0x3dL) != 0) {

        // Title, subtitle and cover are re-read only when the item changes or everything is
        // invalidated, because a new selection does not alter them.
        if ((dirtyFlags & 0x28L) != 0 && cardViewModel != null) {
                cardViewModelCoverUri = cardViewModel.getCoverUri();
                cardViewModelSubtitle = cardViewModel.getSubtitle();
                cardViewModelTitle = cardViewModel.getTitle();
        }

                // read trackViewModel.selectedTrack.getValue() == cardViewModel
                cardViewModelSelected = trackViewModelSelectedTrackValue == cardViewModel;
            // Selection is decided by reference: only the same Track2 object counts, so an equal
            // copy does not, and a null item with no selected track counts as selected.
            if((dirtyFlags & 0x2dL) != 0) {
                if(cardViewModelSelected) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // Bit 0x200 for selected or 0x100 otherwise tells the colour step which colour to look
            // up, so only the one in use is fetched.
            if((dirtyFlags & 0x3dL) != 0) {
                if(cardViewModelSelected) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        if ((dirtyFlags & 0x2dL) != 0) {
                cardViewModelVisibility = ((cardViewModelSelected) ? (View.VISIBLE) : (View.INVISIBLE));
        }
    }
    if ((dirtyFlags & 0x300L) != 0) {
            // For example, a selected row with resources set fetches selectedColor and leaves
            // transparentColor at 0. Without resources both stay 0, and colour 0 is fully
            // transparent.
            selectedColor = (((dirtyFlags & 0x200L) != 0 && resources != null) ? (resources.getColor(2131099747)) : (0));
            transparentColor = (((dirtyFlags & 0x100L) != 0 && resources != null) ? (resources.getColor(android.R.color.transparent)) : (0));
    }
    if ((dirtyFlags & 0x3dL) != 0) {
            // The chosen colour is applied as a ColorDrawable background whenever selection, the
            // item, the view model or the resources change.
            backgroundColor = ((cardViewModelSelected) ? (selectedColor) : (transparentColor));
    }
    if ((dirtyFlags & 0x2dL) != 0) {
        // INVISIBLE rather than GONE keeps the space of the button and icon, so rows keep their
        // layout when selection changes.
        this.buttonSelect.setVisibility(cardViewModelVisibility);
        this.imageView.setVisibility(cardViewModelVisibility);
    }
    if ((dirtyFlags & 0x20L) != 0) {
        // The row and the button get their listeners only on a full invalidation, because the
        // callbacks built in the constructor never change.
        this.buttonSelect.setOnClickListener(callback2);
        this.rootLayout.setOnClickListener(callback1);
    }
    if ((dirtyFlags & 0x28L) != 0) {
        BindingAdapters.bindImageUri(this.imageCover, cardViewModelCoverUri);
        TextViewBindingAdapter.setText(this.textTitle, cardViewModelTitle);
        TextViewBindingAdapter.setText(this.textSubtitle, cardViewModelSubtitle);
    }
    if ((dirtyFlags & 0x3dL) != 0) {
        ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(backgroundColor));
    }
    if ((dirtyFlags & 0x26L) != 0) {
        BindingAdapters.bindImageRes(this.imageView, trackViewModelIsLoadingIcon);
    }
  }

  @Override
  public final void onItemClick(int sourceId, View callbackArg_0) {
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        SelectTrackViewModel trackViewModel = this.trackViewModel;
        Track2 cardViewModel = this.cardViewModel;

        // With no view model the click is dropped; a null item is still passed on.
        if (trackViewModel != null) {
          trackViewModel.onTrackSelected(cardViewModel);
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        SelectTrackViewModel trackViewModel = this.trackViewModel;
        Track2 cardViewModel = this.cardViewModel;

        if (trackViewModel != null) {
          trackViewModel.requestPlay(cardViewModel);
        }
        break;
      }
    }
  }
}
