/*
 * Concrete list binding for a layout without a guideline. It maps the root, title and two
 * RecyclerViews and passes null for the guideline. The view model is only stored, and
 * executeBindings has no views to update, so each pass just clears the dirty flags. The binding is
 * therefore used mainly to reach the mapped views.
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

import solnoto.fm.ui.subscription.SubscriptionViewModel;

public class SubscriptionListBindingImpl extends SubscriptionListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewIds;

    @NonNull
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    static {
        // Ids map to slots 1 to 3 (title, plans recycler, features recycler), matching the casts
        // in the private constructor. Slot 0 is the root.
        sViewIds = new SparseIntArray();
        sViewIds.put(2131363565, 1);
        sViewIds.put(2131361975, 2);
        sViewIds.put(2131363459, 3);
    }

    public SubscriptionListBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        // Four slots: the root plus the three views found through sViewIds.
        this(bindingComponent, root, mapBindings(
                bindingComponent,
                root,
                4,
                sIncludes,
                sViewIds
        ));
    }

    private SubscriptionListBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // No local fields are observed. The guideline argument is null because no slot holds a
        // guideline here.
        super(
                bindingComponent,
                root,
                0,
                (RecyclerView) bindings[2],
                null,
                (RecyclerView) bindings[3],
                (TextView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int index, @Nullable Object variable) {
        // Variable id 18 is the list view model; other ids return false.
        if (18 == index) {
            setListViewModel((SubscriptionViewModel) variable);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setListViewModel(@Nullable SubscriptionViewModel viewModel) {
        // Only stores the reference; no dirty bit is set and no rebind is requested.
        this.listViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole pass, after which hasPendingBindings returns false.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 only marks the binding as pending until the next executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
