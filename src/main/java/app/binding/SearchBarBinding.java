/*
 * Binds the search text LiveData of a SuggestStationViewModel to an input field in both directions
 * and sends OK-button clicks to submitSearch. Model to view: executeBindings observes
 * getSearchText and copies its value into the field. View to model: a text watcher installed on
 * the first pass writes each edit back through textChangedListener. Dirty bits are 1 for a
 * LiveData change, 2 for a new view model and 4 for a full invalidation; the click listener and
 * watcher are attached only on bit 4.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;

import ui.ClickListener;
import app.suggest.SuggestStationViewModel;

public class SearchBarBinding extends DialogInputBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private InverseBindingListener textChangedListener;
    @Nullable
    private final View.OnClickListener clickListener;
    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // Two views are found by id rather than by tag and placed in slots 3 and 4, which the
        // constructor passes on as the cancel button and title view.
        sViewsWithIds.put(2131362105, 3);
        sViewsWithIds.put(2131363502, 4);
    }

    public SearchBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 the root layout, 1 the input field, 2 the OK button, 3 and 4 from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private SearchBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // One local field slot, for the search text LiveData.
        super(bindingComponent, root, 1, (MaterialButton) bindings[3], (Button) bindings[2], (EditText) bindings[1], (TextView) bindings[4]);
        // Writes text typed into the input field back to the view model
        this.textChangedListener = new InverseBindingListener() {
            public void onChange() {
                // Runs on each edit of the field; with no view model or a null LiveData the typed
                // text is not stored.
                String inputFieldGetString = TextViewBindingAdapter.getTextString(inputField);
                SuggestStationViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    MutableLiveData<String> searchText = viewModel.getSearchText();
                    if (searchText != null) {
                        // setValue must run on the main thread, which holds because text watchers
                        // fire there.
                        searchText.setValue(inputFieldGetString);
                    }
                }
            }
        };
        this.dirtyFlags = -1L;
        this.okButton.setTag((Object) null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.inputField.setTag((Object) null);
        this.setRootTag(root);
        // The id 1 comes back to onItemClick, which ignores it since only the OK button uses this
        // listener.
        this.clickListener = new ClickListener(this, 1);
        this.invalidateAll();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 attaches the listeners and rereads the text on the next pass.
            this.dirtyFlags = 4L;
        }

        this.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModelText((MutableLiveData<String>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelText(MutableLiveData<String> viewModelText, int fieldId) {
        // Only fieldId 0 is accepted; it sets bit 1 so executeBindings rereads the text.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    public void setViewModel(@Nullable SuggestStationViewModel Model) {
        this.mViewModel = Model;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }

        // 18 is the id setVariable routes to this method.
        this.notifyPropertyChanged(18);
        super.requestRebind();
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (18 == variableId) {
            setViewModel((SuggestStationViewModel) variable);
            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock so changes arriving mid-pass trigger another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        SuggestStationViewModel viewModel = this.mViewModel;
        String viewModelTextGet = null;
        // Mask 7 matches any bit: after setViewModel only bit 2 is set, and the text is still
        // reread from the new model.
        if ((dirtyFlags & 7L) != 0L) {
            MutableLiveData<String> viewModelText = null;
            if (viewModel != null) {
                viewModelText = viewModel.getSearchText();
            }

            // LiveData is observed only once a lifecycle owner is set on the binding; without one
            // the field gets the current value here but no later updates.
            this.updateLiveDataRegistration(0, viewModelText);
            if (viewModelText != null) {
                viewModelTextGet = viewModelText.getValue();
            }
        }

        if ((dirtyFlags & 4L) != 0L) {
            // Attached only on a full invalidation, since the same listener objects serve for the
            // life of the binding.
            this.okButton.setOnClickListener(this.clickListener);
            TextViewBindingAdapter.setTextWatcher(this.inputField, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.textChangedListener);
        }

        if ((dirtyFlags & 7L) != 0L) {
            // The adapter skips text equal to what the field already shows, so echoing a typed
            // value back does not reset the cursor or loop through the watcher.
            TextViewBindingAdapter.setText(this.inputField, viewModelTextGet);
        }

    }

    public final void onItemClick(int sourceId, View callbackView) {
        // Reads the model at click time, so a click with no view model set does nothing.
        SuggestStationViewModel viewModel = this.mViewModel;
        if (viewModel != null) {
            viewModel.submitSearch();
        }

    }
}
