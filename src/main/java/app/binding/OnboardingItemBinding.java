/*
 * Binds an onboarding item layout with a progress bar and a text view to an OnboardingViewModel,
 * but pushes no values into the views. The constructor maps the three views, passes two to the
 * base class and invalidates, and executeBindings then only clears the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import solnoto.fm.ui.onboarding.OnboardingViewModel;

public class OnboardingItemBinding extends OnboardingBinding3 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps two view ids to slots 1 and 2 of the bindings array, while slot 0 holds the container.
     */
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363263, 1);
        sViewsWithIds.put(2131363565, 2);
    }
    
    @NonNull
    private final ConstraintLayout container;
    /**
     * Starts at -1, and the constructor's invalidateAll replaces it with 2. Any nonzero value
     * makes hasPendingBindings report true.
     */
    private long mDirtyFlags = -1L;
    
    public OnboardingItemBinding(@Nullable DataBindingComponent bindingComponent,
                                 @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    
    private OnboardingItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0, (ProgressBar) bindings[1], (TextView) bindings[2]);
        
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        
        setRootTag(root);
        
        invalidateAll();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0)
                return true;
        }
        return false;
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable
                               Object variable) {
        boolean x = true;
        
        // 18 is the only accepted variable id. Any other id returns false.
        if (18 == variableId) {
            setViewModel((OnboardingViewModel) variable);
        } else {
            x = false;
        }
        
        return x;
    }
    
    @Override
    public void setViewModel(@Nullable OnboardingViewModel variable) {
        // Only stores the reference. executeBindings reads no variable, so nothing is marked dirty
        // here.
        this.mViewModel = variable;
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
