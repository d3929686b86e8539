/*
 * Holds the same seventeen views as OnboardingCardsAltBinding and passes them to
 * RecordAudioBinding in the same order, with no data bound to any of them. The constructor maps
 * every non-root view by id, clears the root's tag and schedules a rebind. That rebind only resets
 * mDirtyFlags. setVariable claims success for every id while keeping nothing.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public class OnboardingCardsBinding extends RecordAudioBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Each id gets its own slot from 1 to 17, and the root ConstraintLayout takes slot 0, giving
    // the 18 slots mapBindings is asked for.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131362123, 1);
    sViewsWithIds.put(2131362440, 2);
    sViewsWithIds.put(2131362533, 3);
    sViewsWithIds.put(2131363536, 4);
    sViewsWithIds.put(2131362250, 5);
    sViewsWithIds.put(2131362534, 6);
    sViewsWithIds.put(2131363537, 7);
    sViewsWithIds.put(2131362251, 8);
    sViewsWithIds.put(2131362535, 9);
    sViewsWithIds.put(2131363538, 10);
    sViewsWithIds.put(2131363544, 11);
    sViewsWithIds.put(2131362439, 12);
    sViewsWithIds.put(2131362524, 13);
    sViewsWithIds.put(2131363532, 14);
    sViewsWithIds.put(2131363525, 15);
    sViewsWithIds.put(2131362152, 16);
    sViewsWithIds.put(2131362118, 17);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  // Dirty flags of pending bindings.
  private long mDirtyFlags = -1;

  public OnboardingCardsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
          this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
      }

  private OnboardingCardsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow RecordAudioBinding's parameter order rather than slot numbers, so slot
    // 17 comes first and slot 11 last. Each cast throws ClassCastException if the layout puts a
    // different view type at that id.
    super(bindingComponent, root, 0
            , (MaterialButton) bindings[17]
            , (MaterialButton) bindings[1]
            , (MaterialButton) bindings[16]
            , (ImageView) bindings[5]
            , (ImageView) bindings[8]
            , (Guideline) bindings[12]
            , (Guideline) bindings[2]
            , (ImageView) bindings[13]
            , (ImageView) bindings[3]
            , (ImageView) bindings[6]
            , (ImageView) bindings[9]
            , (TextView) bindings[15]
            , (TextView) bindings[14]
            , (TextView) bindings[4]
            , (TextView) bindings[7]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x1 is the only value ever set after construction, and hasPendingBindings alone looks
      // at it.
      mDirtyFlags = 0x1l;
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
            // Any id and value report success, yet nothing is stored, so no variable set here
            // changes a view.
            return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // The pass does no view work; it only clears the flags, so hasPendingBindings turns false.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
