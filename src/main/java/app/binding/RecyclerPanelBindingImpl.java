/*
 * Binds a panel with a button, a title and a recycler view that has no variables and no
 * observables. The constructor maps the three views plus the root, and each binding pass only
 * resets the dirty flags. invalidateAll sets a single bit, so a pass is pending from construction
 * until executeBindings runs.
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

import com.google.android.material.button.MaterialButton;

public class RecyclerPanelBindingImpl extends RecyclerPanelBinding {

    // Included layouts
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // Included view IDs
    @Nullable
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Slots 1, 2 and 3 of the bindings array receive the views with these ids and are cast, in
        // that order, to the button, the title and the recycler view.
        VIEW_IDS.put(2131362118, 1);
        VIEW_IDS.put(2131363534, 2);
        VIEW_IDS.put(2131363580, 3);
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
    public RecyclerPanelBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {
        // Four slots are requested: slot 0 for the root ConstraintLayout, then the three ids
        // above.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, INCLUDES, VIEW_IDS));
    }

    /**
     * Assigns the mapped views.
     */
    private RecyclerPanelBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (MaterialButton) bindings[1], (TextView) bindings[2], (RecyclerView) bindings[3]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(view);

        invalidateAll();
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
            // Bit 1 replaces the initial -1, so hasPendingBindings stays true until the next
            // executeBindings clears it.
            this.dirtyFlags = 1L;
        }
        super.requestRebind();
    }

    @Override
    /**
     * Index->Handler
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the superclass is 0, so no observable is registered and
        // no change can arrive here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variableData) {
        return true;
    }
}
