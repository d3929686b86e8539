/*
 * Binds a screen layout that has no variables and no observable fields; its only work is to locate
 * the views and hand them to BaseContentListBinding. Rebinding does nothing but clear the single
 * dirty bit.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public class RecyclerScreenBinding extends BaseContentListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Each entry maps a view found by id to a slot of the 13-slot bindings array; slot 0 is
        // the root, found by its tag.
        viewIds.put(2131362123, 1);
        viewIds.put(2131362440, 2);
        viewIds.put(2131362533, 3);
        viewIds.put(2131362250, 4);
        viewIds.put(2131362534, 5);
        viewIds.put(2131363537, 6);
        viewIds.put(2131362251, 7);
        viewIds.put(2131362535, 8);
        viewIds.put(2131363538, 9);
        viewIds.put(2131363544, 10);
        viewIds.put(2131363580, 11);
        viewIds.put(2131362118, 12);
    }

    /**
     * All bits are set until invalidateAll replaces them with 1, and any non-zero value counts as
     * pending.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout root;

    public RecyclerScreenBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 13, includedLayouts, viewIds));
    }

    private RecyclerScreenBinding(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order of the superclass parameters, not in slot order, so
        // changing a slot number here or in viewIds changes which view each parameter receives. 0
        // observable slots are declared.
        super(dataBindingComponent, root, 0, (MaterialButton)bindings[12], (MaterialButton)bindings[1], (ImageView)bindings[4], (ImageView)bindings[7], (Guideline)bindings[2], (ImageView)bindings[3], (ImageView)bindings[5], (ImageView)bindings[8], (TextView)bindings[6], (TextView)bindings[9], (TextView)bindings[10], (RecyclerView)bindings[11]);
        this.root = (ConstraintLayout)bindings[0];
        this.root.setTag(null);

        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and stores nothing; the class holds no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is ever registered, so no field change leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the flags, which makes hasPendingBindings false; no view is touched.
            this.dirtyFlags = 0L;
        }

    }
}
