/*
 * Holds the views of an onboarding screen: a root ConstraintLayout, two text views and a
 * RecyclerView, all found in one pass by mapBindings. A view model can be set, but nothing is
 * bound from it; executeBindings only clears the dirty bits, so the binding does no view work
 * beyond locating the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import solnoto.fm.R;

public class OnboardingBinding2 extends OnboardingFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewIds = new SparseIntArray();
    static {
        // Slots 1 to 3 are filled from these ids and slot 0 holds the root layout, which is why
        // the public constructor asks mapBindings for 4 slots.
        sViewIds.put(R.id.title, 1);
        sViewIds.put(R.id.skipButton, 2);
        sViewIds.put(R.id.tabs, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public OnboardingBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                             @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludedLayouts, sViewIds));
    }

    private OnboardingBinding2(androidx.databinding.DataBindingComponent bindingComponent,
                              @NonNull View root,
                              Object[] bindings) {
        // Slots 2 (skipButton) and 1 (title) are both text views, so their order in this call
        // alone decides which inherited field gets which view.
        super(bindingComponent,
                root,
                0,
                (android.widget.TextView) bindings[2],
                (androidx.recyclerview.widget.RecyclerView) bindings[3],
                (android.widget.TextView) bindings[1]);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits; hasPendingBindings stays true until executeBindings
                // clears this.
                mDirtyFlags = 0x2L;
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
        // Id 18 is the only one accepted; other ids return false and a wrong type fails the cast.
        if (18 == variableId) {
            setViewModel((solnoto.fm.ui.onboarding.OnboardingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable solnoto.fm.ui.onboarding.OnboardingViewModel ViewModel) {
        // Only stores the model: no dirty bit, property notification or rebind follows.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bits is the whole bind, and it ends hasPendingBindings returning true.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
