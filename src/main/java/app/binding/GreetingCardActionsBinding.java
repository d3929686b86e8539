/*
 * Wires the two buttons of a greeting-card layout to a GreetingCardsListener: nextButton clicks
 * call onCardClick and closeButton clicks call onRetry. The constructor maps the inflated views
 * into GreetingCardBinding's fields and creates one click callback per button. It then calls
 * invalidateAll, so the scheduled executeBindings attaches those callbacks. setGreetingCard, also
 * reached through setVariable with id 8, only stores the listener, and the callbacks read it at
 * click time. mDirtyFlags, read and written under this object's lock, records what the next
 * executeBindings pass still has to apply.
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

import solnoto.fm.R;
import solnoto.fm.ui.greetingcards.GreetingCardsListener;
import ui.ClickListener;

public class GreetingCardActionsBinding extends GreetingCardBinding implements ClickListener.ClickCallback {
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
  private final android.view.View.OnClickListener mCallback5;
  @Nullable
  private final android.view.View.OnClickListener mCallback6;

  // Dirty flags of pending bindings.
  private long mDirtyFlags = -1;

  public GreetingCardActionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
          this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
      }

  private GreetingCardActionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 2 becomes nextButton and slot 1 becomes closeButton, the reverse of
    // GreetingCardBottomBinding; each cast throws ClassCastException if the layout holds another
    // view type there.
    super(bindingComponent, root, 0
            , (MaterialButton) bindings[2]
            , (MaterialButton) bindings[1]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            );
    this.nextButton.setTag(null);
    this.closeButton.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback5 = new ClickListener(this, 2);
    // The ids 2 (mCallback5) and 1 (mCallback6) are the sourceId cases onItemClick switches on;
    // executeBindings puts id 2 on nextButton and id 1 on closeButton.
    mCallback6 = new ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs: 0x2 is the full-rebind bit and the only one executeBindings
      // tests, so the -1 start value and any pending 0x1 are replaced.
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
        // 8 is the only id this binding accepts; any other id returns false and leaves
        // mGreetingCard as it was.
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
            // Bit 0x1 alone makes executeBindings change nothing, which is enough because the
            // click cases read mGreetingCard when a click arrives.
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
      case 2: {
        // localize variables for thread safety
        // greetingCard
        GreetingCardsListener greetingCard = mGreetingCard;
        // greetingCard != null
        boolean greetingCardJavaLangObjectNull = false;



        greetingCardJavaLangObjectNull = (greetingCard) != (null);
        // With no listener set, the click is dropped without error.
        if (greetingCardJavaLangObjectNull) {



          greetingCard.onCardClick();
        }
        break;
      }
      case 1: {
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
        // Copying and clearing under one lock means a bit set by a setter during binding survives
        // for the next pass rather than being wiped.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
        // Example: right after construction dirtyFlags is 0x2, so both listeners are attached;
        // after only setGreetingCard it is 0x1 and this block is skipped.
        if ((dirtyFlags & 0x2l) != 0) {
                    this.nextButton.setOnClickListener(mCallback5);
                    this.closeButton.setOnClickListener(mCallback6);
        }
  }
}
