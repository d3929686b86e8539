/*
 * Wraps an inflated onboarding item layout as a data-binding object. The constructor maps the root
 * and three id-keyed child views and hands them to the parent binding. The model is only stored.
 * No expression is bound and no observable is registered, so executeBindings only clears the dirty
 * flag.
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
import androidx.recyclerview.widget.RecyclerView;

import solnoto.fm.ui.onboarding.OnboardingViewModel;

public class OnboardingItemBinding2 extends OnboardingFragmentBinding2 {

    @Nullable
    private static final IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // Keys are view ids from the layout and values are slots in the array that mapBindings
        // returns. Slot 0 is the root, slots 1 and 2 become the parent's text views and slot 3 its
        // RecyclerView.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(2131363565, 1);
        VIEWS_WITH_IDS.put(2131362450, 2);
        VIEWS_WITH_IDS.put(2131363296, 3);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    public OnboardingItemBinding2(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 4, INCLUDES, VIEWS_WITH_IDS));
    }

    private OnboardingItemBinding2(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        super(dataBindingComponent, view, 0, (TextView) objArr[2], (RecyclerView) objArr[3], (TextView) objArr[1]);
        rootLayout = (ConstraintLayout) objArr[0];
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void setModel(@Nullable OnboardingViewModel onboardingViewModel) {
        // Unlike the other generated setters, this neither sets a dirty bit nor requests a rebind,
        // since executeBindings never reads the model.
        this.model = onboardingViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // 18 is the only variable id this binding accepts; any other id returns false so the
        // caller knows nothing was set.
        if (18 == i) {
            setModel((OnboardingViewModel) obj);
            return true;
        }
        return false;
    }
}
