/*
 * Shows a Purchase2 plan in a subscription row, sending its purchase date, plan name and renewing
 * state to three text views through BindingAdapters methods. setPlan and invalidateAll mark bits
 * in mDirtyFlags and request a rebind. executeBindings snapshots and clears the bits and, if the
 * plan bit or the refresh bit is set, reads the plan and pushes its values. With no observable
 * fields registered, only those calls change the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.bindings.BindingAdapters;
import billing.Purchase2;
import solnoto.fm.R;
import solnoto.fm.ui.subscription.ActiveSubscriptionViewModel;

public class StreamItemBinding5
        extends SubscriptionBinding4 {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the views that have ids but no expressions to slots: dividers to 4 and 5, shop_name to
     * 6.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final ConstraintLayout mRootLayout;
    // bit mask of the variables that changed since the last executeBindings()
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds.put(R.id.divider_first, 4);
        sViewsWithIds.put(R.id.divider_second, 5);
        sViewsWithIds.put(R.id.shop_name, 6);
    }

    public StreamItemBinding5(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    /**
     * The tagged text views fill slots 1 to 3, and sViewsWithIds supplies the rest. Passing 0
     * local fields leaves nothing to register, so onFieldChange has nothing to handle.
     */
    private StreamItemBinding5(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[5], (ImageView) bindings[4], (TextView) bindings[2]
                , (TextView) bindings[6], (TextView) bindings[1], (TextView) bindings[3]);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.titleView.setTag(null);
        this.periodView.setTag(null);
        this.descriptionView.setTag(null);
        setRootTag(root);
        // Setting bit 4 makes the first pass write the views even without a plan.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 marks a new plan and bit 4 a full refresh. Both are inside mask 0x5, so
            // overwriting pending bits loses nothing.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case 15:
                setPlan((Purchase2) variable);
                return true;
            case 18:
                setSubscriptionViewModel((ActiveSubscriptionViewModel) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setPlan(@Nullable Purchase2 plan) {
        this.mPlan = plan;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setSubscriptionViewModel(@Nullable ActiveSubscriptionViewModel subscriptionViewModel) {
        this.mSubscriptionViewModel = subscriptionViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean planRenewing = false;
        long planPurchaseDate = 0;
        java.lang.String planPlanName = null;
        Purchase2 plan = mPlan;
        // Mask 0x5 matches the plan bit (1) or the refresh bit (4). If the plan is null, the
        // defaults false, 0 and null are still written. Example: after setPlan(p), dirtyFlags is 1
        // and 1 & 5 = 1, so all three adapters receive p's values.
        if ((dirtyFlags & 0x5L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                if (plan != null) {
                    planRenewing = plan.isRenewing();
                    planPurchaseDate = plan.getPurchaseDate();
                    planPlanName = plan.getPlanName();
                }
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdapters.bindPurchaseDate(this.titleView, planPurchaseDate);
            BindingAdapters.bindActivePlan(this.periodView, planPlanName);
            BindingAdapters.bindRenewing(this.descriptionView, planRenewing);
        }
    }
}
