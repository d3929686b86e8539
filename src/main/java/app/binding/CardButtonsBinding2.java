/*
 * Binds a card holding two buttons and a text view to a SuggestStationPresenter, and the only
 * binding work is click handling: executeBindings attaches three click listeners, and each
 * listener reports its numeric id back to onItemClick, which forwards to the presenter. Bits in
 * mDirtyFlags record what must be rebound; invalidateAll sets the listener bit and requestRebind
 * schedules executeBindings, which takes and clears the bits under the lock. The presenter is read
 * from the inherited viewModel field at click time, so replacing it takes effect on the next click
 * without any rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ui.ClickListener;
import solnoto.fm.R;
import app.suggest.SuggestStationPresenter;

public class CardButtonsBinding2 extends ConfirmDialogBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewIds = new SparseIntArray();
    static {
        // mapBindings fills slot 3 from this id, while the other slots come from the layout's
        // binding tags, so the array passed to mapBindings needs 4 slots.
        sViewIds.put(R.id.textView, 3);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView cardView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mPrimaryListener;
    @Nullable
    private final android.view.View.OnClickListener mCardListener;
    @Nullable
    private final android.view.View.OnClickListener mSecondaryListener;

    public CardButtonsBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                              @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludedLayouts, sViewIds));
    }

    private CardButtonsBinding2(androidx.databinding.DataBindingComponent bindingComponent,
                               @NonNull View root,
                               Object[] bindings) {
        // The local field count is 0 because no observable is ever registered, which is why
        // onFieldChange can always return false.
        super(bindingComponent,
                root,
                0,
                (com.google.android.material.button.MaterialButton) bindings[2],
                (com.google.android.material.button.MaterialButton) bindings[1],
                (android.widget.TextView) bindings[3]);
        // The binding tags on these views are only needed by mapBindings, so they are cleared once
        // the views are held in fields; setRootTag then records this binding on root.
        this.buttonPrimary.setTag(null);
        this.buttonSecondary.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        setRootTag(root);
        // listeners
        mPrimaryListener = new ClickListener(this, 3);
        // The ids given to ClickListener are the sourceId values onItemClick switches on: 3 for
        // the primary listener, 1 for the card and 2 for the secondary button.
        mCardListener = new ClickListener(this, 1);
        mSecondaryListener = new ClickListener(this, 2);
        // Must run after the listeners exist, because the bind it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits are replaced by bit 0x2, the only
                // bit executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Also true right after construction and before the first bind, because the field starts
        // with every bit set.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 14 is the only variable id this binding accepts; any other id returns false so the
        // caller knows it was not handled, and a value of the wrong type fails the cast with
        // ClassCastException.
        if (14 == variableId) {
            setViewModel((SuggestStationPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SuggestStationPresenter ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // executeBindings only tests 0x2, so what matters here is the stored field, which
            // onItemClick reads when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        // Reports property 14, the same id setVariable accepts.
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step keeps any bit set by another thread
        // during the bind for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only when bit 0x2 is present; for example setViewModel alone
        // leaves the flags at 0x1 and this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            this.buttonPrimary.setOnClickListener(mPrimaryListener);
            this.buttonSecondary.setOnClickListener(mSecondaryListener);
            this.cardView.setOnClickListener(mCardListener);
        }
    }

    /**
     * Routes a click by the listener's id; with a null presenter every click does nothing.
     */
    @Override
    public final void onItemClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        // viewModel
        SuggestStationPresenter viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        switch(sourceId) {
            // Id 1 is the card and id 2 the secondary button, and both dismiss the item, while id
            // 3, the primary button, calls onItemClick.
            case 1: {
                // viewModel.onItemDismiss()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onItemDismiss();
                }
                break;
            }
            case 2: {
                // viewModel.onItemDismiss()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onItemDismiss();
                }
                break;
            }
            case 3: {
                // viewModel.onItemClick()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onItemClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
