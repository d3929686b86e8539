/*
 * Binds a text-input dialog two ways to a SuggestStationViewModel. executeBindings pushes the
 * model's search-text LiveData into the EditText, and a text watcher sends each edit back into
 * that same LiveData through mboundView1androidTextAttrChanged. The LiveData is observed in local
 * slot 0, so a new value sets bit 0 and leads to a rebind. Bit 1 marks a replaced view model and
 * bit 2 a full invalidation. The OK button's click returns through onItemClick and calls
 * submitSearch.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

public class SearchFieldBindingImpl extends DialogInputBinding implements ui.ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id rather than by binding tag, placed in slots 3 and 4 of the binding array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(2131362105, 3);
        sViewsWithIds.put(2131363502, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The only click listener. It is created with source id 1 and attached to okButton on a full
     * invalidation.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back into viewModel.text
            String text = TextViewBindingAdapter.getTextString(inputField);
            // If the view model or its LiveData is null, the edit is dropped. Otherwise setValue
            // is called, which LiveData requires to happen on the main thread.
            app.suggest.SuggestStationViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelText = viewModel.getSearchText();
                if (viewModelText != null) {
                    viewModelText.setValue(text);
                }
            }
        }
    };

    public SearchFieldBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, 1 and 2 are the text field and OK button found by tag, and 3
        // and 4 are the views from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SearchFieldBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observed local field, the search-text LiveData.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.inputField.setTag(null);
        this.mboundView0.setTag(null);
        this.okButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ui.ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is bit 2. Every later mask includes it, so the first pass installs the
                // listeners and sets the text.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Only variable id 18 is accepted; any other id returns false.
        if (18 == variableId) {
            setViewModel((app.suggest.SuggestStationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTextData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTextData(androidx.lifecycle.MutableLiveData<java.lang.String> TextData, int fieldId) {
        // Field id 0 means the LiveData value changed, and that includes changes written by this
        // binding's own text watcher.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable app.suggest.SuggestStationViewModel ViewModel) {
        // Bit 1 makes the next pass call getSearchText on the new model and move the slot 0
        // observer onto the result.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.suggest.SuggestStationViewModel viewModel = mViewModel;
        java.lang.String viewModelTextText = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelText = null;

        // 0x7 covers all three bits, so any change re-reads the LiveData and re-registers slot 0.
        // A null view model registers null and leaves the text to set as null.
        if ((dirtyFlags & 0x7L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.text
                        viewModelText = viewModel.getSearchText();
                    }
                    updateLiveDataRegistration(0, viewModelText);


                    if (viewModelText != null) {
                        // read viewModel.text.getValue()
                        viewModelTextText = viewModelText.getValue();
                    }
        }
        // Installed only on a full invalidation. The watcher's three callback arguments are null,
        // so it only forwards changes to the inverse listener.
        if ((dirtyFlags & 0x4L) != 0) {

            this.okButton.setOnClickListener(mCallback2);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, mboundView1androidTextAttrChanged);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: typing "ab" runs the inverse listener, which sets "ab" in the LiveData.
            // That sets bit 0, the rebind reads "ab" back, and the library's setText leaves the
            // field alone because the text is unchanged, so the round trip stops there.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputField, viewModelTextText);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        app.suggest.SuggestStationViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        // Source id is not checked because only one callback exists. A tap made while no view
        // model is set does nothing.
        if (viewModelJavaLangObjectNull) {




            viewModel.submitSearch();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.text
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
