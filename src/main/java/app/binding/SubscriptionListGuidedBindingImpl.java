/*
 * Concrete list binding for a layout that includes a Guideline. It maps the same three views as
 * the unguided variant, and sViewIds adds a fourth id whose view, in slot 4, is passed to the base
 * class as the guideline. The SubscriptionViewModel is only stored and changes no view.
 * executeBindings just clears the dirty flags, so the binding mainly exposes the mapped views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import solnoto.fm.ui.subscription.SubscriptionViewModel;

public class SubscriptionListGuidedBindingImpl extends SubscriptionListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewIds;

    @NonNull
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    static {
        // Slots 1 to 3 match the unguided variant. Slot 4 receives the guideline, so mapBindings
        // needs five slots in all.
        sViewIds = new SparseIntArray();
        sViewIds.put(2131363565, 1);
        sViewIds.put(2131361975, 2);
        sViewIds.put(2131363459, 3);
        sViewIds.put(2131362433, 4);
    }

    public SubscriptionListGuidedBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        // Five slots: the root at 0, then the title, plans recycler, features recycler and
        // guideline.
        this(bindingComponent, root, mapBindings(
                bindingComponent,
                root,
                5,
                sIncludes,
                sViewIds
        ));
    }

    private SubscriptionListGuidedBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // Unlike the unguided variant, slot 4 is cast and passed as the guideline, so the base
        // class's nullable field is filled here.
        super(
                bindingComponent,
                root,
                0,
                (RecyclerView) bindings[2],
                (Guideline) bindings[4],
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
        // Variable id 18 is the list view model; any other id returns false.
        if (18 == index) {
            setListViewModel((SubscriptionViewModel) variable);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setListViewModel(@Nullable SubscriptionViewModel viewModel) {
        // Stores the reference without setting a dirty bit or requesting a rebind.
        this.listViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The pass only resets the flags, so hasPendingBindings returns false afterwards.
        synchronized (this) {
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
            // Bit 0x2 keeps the binding pending until the next executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
