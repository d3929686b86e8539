/*
 * Binds an OnboardingPageState to the page's image and text. setPageState sets a dirty bit and
 * requests a rebind. executeBindings later reads the state once, passing it to
 * BindingAdapters.bindPlanImage and passing its getText() to the text view. Dirty bits live in
 * mDirtyFlags and are guarded by the object's monitor: 0x1 marks a new state and 0x4 marks a full
 * invalidation. No LiveData is observed, so onFieldChange always reports no change.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.bindings.BindingAdapters;
import solnoto.fm.ui.onboarding.OnboardingPageState;
import solnoto.fm.ui.onboarding.OnboardingViewModel;

public class OnboardingPageBindingImpl extends OnboardingPageBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewIds = null;

    private long mDirtyFlags = -1L;

    public OnboardingPageBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        // mapBindings collects the layout's views into a three-slot array. The private constructor
        // reads it as root, image and text at indexes 0, 1 and 2.
        this(bindingComponent, root, mapBindings(
                bindingComponent,
                root,
                3,
                sIncludes,
                sViewIds
        ));
    }

    private OnboardingPageBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        super(
                bindingComponent,
                root,
                0,
                (ImageView) bindings[1],
                (TextView) bindings[2]
        );
        // The views' tags are cleared once mapBindings has read them.
        imageView.setTag(null);
        textView.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the full-invalidation bit so the first pass applies values even if setPageState is
        // never called. With a null state the image adapter receives null and the text is set to
        // null.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int index, @Nullable Object variable) {
        // Variable id 2 selects the state and id 18 the view model. Any other id returns false,
        // meaning this layout does not declare it.
        if (2 == index) {
            setPageState((OnboardingPageState) variable);
            return true;
        } else if (18 == index) {
            setPageItem((OnboardingViewModel) variable);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setPageState(@Nullable OnboardingPageState state) {
        this.pageState = state;
        // The bit is set under the same lock that executeBindings uses to read and clear the
        // flags.
        synchronized (this) {
            mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setPageItem(@Nullable OnboardingViewModel viewModel) {
        this.pageItem = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long l;
        String b = null;
        OnboardingPageState pageState;
        synchronized (this) {
            l = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        pageState = this.pageState;
        // Mask 5 is 0x1 | 0x4, so the views update after a new state or after invalidateAll. For
        // example, flags 0x1 give 1 & 5 = 1, which is nonzero.
        long l1 = l & 5L;
        if (l1 != 0L && pageState != null) {
            b = pageState.getText();
        }
        if (l1 != 0L) {
            // The image adapter runs even when the state is null, and in that case the text
            // becomes null.
            BindingAdapters.bindPlanImage(this.imageView, pageState);
            TextViewBindingAdapter.setText(this.textView, b);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
            // setPageState or invalidateAll.
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
