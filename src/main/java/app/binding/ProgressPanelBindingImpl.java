/*
 * Binds a layout holding a progress bar and a text view to an OnboardingViewModel, but no binding
 * expression reads the model, so executeBindings only clears the dirty flags. The constructor maps
 * the views, hands the bar and the text to the superclass, and ends with invalidateAll, so one
 * pass is pending from construction.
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

public class ProgressPanelBindingImpl extends OnboardingBinding3 {

    // Included layouts
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // Included view IDs
    @Nullable
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // These two ids fill slots 1 and 2 of the bindings array, which the private constructor
        // casts to the ProgressBar and the TextView.
        VIEW_IDS.put(2131363263, 1);
        VIEW_IDS.put(2131363565, 2);
    }

    // Root component
    @NonNull
    private final ConstraintLayout rootLayout;

    // The Flags map
    private long dirtyFlags = -1L;

    /**
     * Creates the binding for the given root view.
     *
     * @param component Data binding component
     * @param view      View for inflated data binding
     */
    public ProgressPanelBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {
        // Three slots are requested: slot 0 for the root ConstraintLayout and slots 1 and 2 for
        // the ids in VIEW_IDS.
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, INCLUDES, VIEW_IDS));
    }

    /**
     * Assigns the mapped views.
     */
    private ProgressPanelBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // The 0 is the number of observables this binding registers, so onFieldChange never has a
        // change to route.
        super(component, view, 0
                , (ProgressBar) bindings[1]
                , (TextView) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];

        this.rootLayout.setTag(null);

        setRootTag(view);

        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable OnboardingViewModel model) {
        // Only stores the model; no dirty bit is set and no rebind is requested.
        this.mViewModel = model;
    }

    @Override
    /**
     * Set fields
     */
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    /**
     * Pending Bindings
     * Test Flagged dirty changes
     *
     * @return True if pending
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Invalidate all
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 replaces the initial -1, so hasPendingBindings returns true until the next
            // executeBindings resets the flags to 0.
            this.dirtyFlags = 2L;
        }
        super.requestRebind();
    }

    @Override
    /**
     * Index->Handler
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variableData) {
        boolean handled = true;
        switch (variableId) {
            // Id 18 is the only variable accepted; any other id returns false so the caller knows
            // it was not handled.
            case 18:
                setViewModel((OnboardingViewModel) variableData);
                break;

            default:
                handled = false;
        }
        return handled;
    }
}
