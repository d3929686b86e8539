/*
 * Wraps a layout whose root is a ConstraintLayout and exposes its twelve id-bearing child views
 * through the base class, with no data variables and no observed fields. The constructor lets
 * mapBindings fill a 13-slot array, hands slots 1 to 12 to the base constructor and keeps slot 0
 * as the root. The dirty flags only record whether a rebind is pending, and executeBindings just
 * clears them without writing to any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import solnoto.fm.R;

public class ContentListBinding extends BaseContentListBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps each view id to its slot in the bindings array. The number must match the cast used for
     * that slot in the constructor: for example, button_back goes to slot 12, which is the first
     * view passed to the base class.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.button_close, 1);
        viewsWithIds.put(R.id.guideline_right, 2);
        viewsWithIds.put(R.id.image_star_1, 3);
        viewsWithIds.put(R.id.decor_left, 4);
        viewsWithIds.put(R.id.image_star_2, 5);
        viewsWithIds.put(R.id.text_state, 6);
        viewsWithIds.put(R.id.decor_right, 7);
        viewsWithIds.put(R.id.image_star_3, 8);
        viewsWithIds.put(R.id.text_subtitle, 9);
        viewsWithIds.put(R.id.text_title, 10);
        viewsWithIds.put(R.id.tracks_list, 11);
        viewsWithIds.put(R.id.button_back, 12);
    }
    private final ConstraintLayout rootLayout;

    /**
     * Starts as -1, with all bits set, so hasPendingBindings reports true before the first bind;
     * any nonzero value counts as pending.
     */
    private long dirtyFlags = -1;

    public ContentListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, viewsWithIds));
    }
    private ContentListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding registers, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough here because executeBindings has no per-view groups to
                // select.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
