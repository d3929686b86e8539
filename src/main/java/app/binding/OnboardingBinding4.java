/*
 * Maps a layout with one TextView into OnboardingHeaderBinding and accepts a header state (id 3)
 * and a page view model (id 18), binding neither to any view. The setters only store their value,
 * and executeBindings only clears mDirtyFlags, so no rebind changes the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class OnboardingBinding4 extends OnboardingHeaderBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 1, the TextView handed to OnboardingHeaderBinding, is found by this id; slot 0 is the
    // root.
    sViewsWithIds.put(2131363500, 1);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  // Dirty flags of pending bindings.
  private long mDirtyFlags = -1;

  public OnboardingBinding4(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
          this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
      }

  private OnboardingBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 marks a full rebind, but no bit is ever tested because executeBindings binds nothing.
      mDirtyFlags = 0x4l;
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
        // Accepts ids 3 and 18 only; a value of the wrong type makes the cast throw
        // ClassCastException.
        if (3 == variableId) {
      setPageHeader((solnoto.fm.ui.onboarding.OnboardingHeaderState) variable);
    }
        else if (18 == variableId) {
      setPageItem((solnoto.fm.ui.onboarding.OnboardingViewModel) variable);
    }
        else {
      variableSet = false;
    }
            return variableSet;
  }

    @Override
    public void setPageHeader(@Nullable solnoto.fm.ui.onboarding.OnboardingHeaderState pageHeader) {
        // Stores the state without setting a dirty bit or requesting a rebind; setPageItem below
        // behaves the same.
        this.pageHeader = pageHeader;
    }

  @Override
  public void setPageItem(@Nullable solnoto.fm.ui.onboarding.OnboardingViewModel pageItem) {
    this.pageItem = pageItem;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
