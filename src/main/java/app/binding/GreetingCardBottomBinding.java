/*
 * Connects a greeting-card layout's nextButton to the listener's onCardClick and its closeButton
 * to onRetry, like GreetingCardActionsBinding but with the two button slots swapped. Construction
 * maps the views, builds mCallback1 and mCallback2, and schedules a first full rebind that
 * attaches them. The listener lives in mGreetingCard and is looked up on each click, so
 * setGreetingCard only records a dirty bit and requests a rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import ui.ClickListener;
import solnoto.fm.R;
import solnoto.fm.ui.greetingcards.GreetingCardsListener;

public class GreetingCardBottomBinding extends GreetingCardBinding implements ClickListener.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.imageView, 3);
    sViewsWithIds.put(2131363544, 4);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback1;
  @Nullable
  private final android.view.View.OnClickListener mCallback2;

  // Dirty flags of pending bindings.
  private long mDirtyFlags = -1;

  public GreetingCardBottomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
          // Five slots: the root at 0, the buttons at 1 and 2, which are not listed in
          // sViewsWithIds, and the image and title at 3 and 4, which are found by id.
          this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
      }

  private GreetingCardBottomBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Here slot 1 is nextButton and slot 2 is closeButton; a wrong view type at either slot makes
    // the cast throw ClassCastException.
    super(bindingComponent, root, 0
            , (MaterialButton) bindings[1]
            , (MaterialButton) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            );
    this.nextButton.setTag(null);
    this.closeButton.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new ClickListener(this, 1);
    // Callback ids match their slots: id 1 goes on nextButton and id 2 on closeButton, and
    // onItemClick routes by these same numbers.
    mCallback2 = new ClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // A full rebind is just bit 0x2; the initial -1 is overwritten here, so only that bit stays
      // pending until executeBindings runs.
      mDirtyFlags = 0x2l;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

    @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
        // Returns true only for id 8; the cast throws ClassCastException if a non-null value is
        // not a GreetingCardsListener.
        if (8 == variableId) {
      setGreetingCard((GreetingCardsListener) variable);
    }
        else {
      variableSet = false;
    }
            return variableSet;
  }

    @Override
    public void setGreetingCard(@Nullable GreetingCardsListener greetingCard) {
        this.mGreetingCard = greetingCard;
        synchronized(this) {
            // 0x1 marks the listener as changed, yet executeBindings has no work for it because
            // the callbacks already exist.
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
    switch(sourceId) {
      // Both cases do nothing while mGreetingCard is null, so clicks before setGreetingCard are
      // ignored.
      case 1: {
        // localize variables for thread safety
        // greetingCard != null
        boolean greetingCardJavaLangObjectNull = false;
        // greetingCard
        GreetingCardsListener greetingCard = mGreetingCard;


        greetingCardJavaLangObjectNull = (greetingCard) != (null);
        if (greetingCardJavaLangObjectNull) {



          greetingCard.onCardClick();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        // greetingCard != null
        boolean greetingCardJavaLangObjectNull = false;
        // greetingCard
        GreetingCardsListener greetingCard = mGreetingCard;


        greetingCardJavaLangObjectNull = (greetingCard) != (null);
        if (greetingCardJavaLangObjectNull) {



          greetingCard.onRetry();
        }
        break;
      }
    }
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Snapshot and reset happen together, so a bit another thread sets after this point
        // survives for the next pass.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
        // setOnClickListener runs only when 0x2 was pending, for example once after construction
        // or after invalidateAll, and never after a bare listener change.
        if ((dirtyFlags & 0x2l) != 0) {
                    this.nextButton.setOnClickListener(mCallback1);
                    this.closeButton.setOnClickListener(mCallback2);
        }
  }
}
