/*
 * Binds the onboarding layout to a view model. The constructor locates the views, wires two click
 * callbacks and forces a first full bind; executeBindings later pushes four LiveData values into
 * the skip button and the background image. Each LiveData is observed in its own local field slot,
 * 0 to 3. A change arrives through onFieldChange, sets the matching bit in mDirtyFlags and leads
 * to a rebind. Bit 4 stands for a replaced view model and bit 5 for a full invalidation, and each
 * bound value is recomputed when its own bit or either of those two is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class OnboardingBindingImpl extends OnboardingBinding implements ui.ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding-array slots for views that carry no bound expression. Slots 4 and 5
     * are found by id, while slots 1 to 3 are found by their binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(2131362543, 4);
        sViewsWithIds.put(2131363643, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Fixed click listeners. mCallback1 has source id 1 and is attached to nextButton; mCallback2
     * has source id 2 and goes on skipButton.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public OnboardingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a six-slot array: slot 0 is the root ConstraintLayout, and slots 1 to
        // 5 are the views passed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OnboardingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed local fields, one for each LiveData slot used in
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[3]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[1]
            , (android.view.View) bindings[4]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            );
        // Clears the tags that mapBindings used to find these views.
        this.backgroundImage.setTag(null);
        this.skipButton.setTag(null);
        this.nextButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ui.ClickListener(this, 1);
        mCallback2 = new ui.ClickListener(this, 2);
        // Replaces the all-ones starting value of mDirtyFlags with only the full-invalidation bit,
        // then schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is bit 5. Every mask in executeBindings includes 0x20, so with this bit set
                // every branch runs.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until executeBindings clears the flags, and again
            // after any change sets a bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 19 is accepted. Any other id returns false, which tells the caller the
        // variable does not belong to this layout.
        if (19 == variableId) {
            setViewModel((solnoto.fm.ui.onboarding.OnboardingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids match the slots passed to updateLiveDataRegistration: 0 is the enabled
        // flag, 1 the secondary flag, 2 button visibility and 3 the title id.
        switch (localFieldId) {
            case 0 :
                return onChangeEnabledData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeCheckedData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeCountData((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeLoadingData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEnabledData(androidx.lifecycle.LiveData<java.lang.Boolean> EnabledData, int fieldId) {
        // Field id 0 signals that the LiveData's value changed. Only then is bit 0 set and true
        // returned, and a true result makes the base class request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCheckedData(androidx.lifecycle.LiveData<java.lang.Boolean> CheckedData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingData(androidx.lifecycle.LiveData<java.lang.Boolean> LoadingData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCountData(androidx.lifecycle.LiveData<java.lang.Integer> CountData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable solnoto.fm.ui.onboarding.OnboardingViewModel ViewModel) {
        // The field is assigned before bit 4 is set, so the rebind requested below reads the new
        // model. Bit 4 makes the next pass re-read all four LiveData values from that model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied under the lock and zeroed at once. A change that arrives during the
        // bind then sets a fresh bit and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        solnoto.fm.ui.subscription.SubscriptionViewModel viewModel = mViewModel;
        boolean viewModelHasTitle = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelEnabled = null;
        java.lang.Boolean viewModelEnabledGetValue = null;
        java.lang.Boolean viewModelSlideShow = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSlideShow2 = null;
        java.lang.Boolean viewModelButtonVisible = null;
        java.lang.Integer viewModelTitleId = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelButtonVisible2 = null;
        int viewModelTitle = 0;
        boolean viewModelEnabledGetValueBoolean = false;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelTitleId2 = null;
        java.lang.String viewModelTitleMbindingContextString = null;

        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 covers bits 0, 4 and 5, so this runs when the enabled LiveData changed, the
            // view model was replaced, or everything was invalidated.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.submitEnabledLive
                        viewModelEnabled = viewModel.getSubmitEnabledLive();
                    }
                    // Moves the slot 0 observer onto the current LiveData and drops the old one.
                    // With a null view model, null is registered and nothing is observed.
                    updateLiveDataRegistration(0, viewModelEnabled);


                    // A missing view model or LiveData leaves the value null; safeUnbox turns that
                    // into false, so the skip button ends up disabled.
                    if (viewModelEnabled != null) {
                        // read viewModel.submitEnabledLive.getValue()
                        viewModelEnabledGetValue = viewModelEnabled.getValue();
                    }


                    // read safeUnbox(viewModel.submitEnabledLive.getValue())
                    viewModelEnabledGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEnabledGetValue);
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.secondaryFlagLive
                        viewModelSlideShow2 = viewModel.getSecondaryFlagLive();
                    }
                    updateLiveDataRegistration(1, viewModelSlideShow2);


                    if (viewModelSlideShow2 != null) {
                        // read viewModel.secondaryFlagLive.getValue()
                        viewModelSlideShow = viewModelSlideShow2.getValue();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buttonVisibleLive
                        viewModelButtonVisible2 = viewModel.getButtonVisibleLive();
                    }
                    updateLiveDataRegistration(2, viewModelButtonVisible2);


                    if (viewModelButtonVisible2 != null) {
                        // read viewModel.buttonVisibleLive.getValue()
                        viewModelButtonVisible = viewModelButtonVisible2.getValue();
                    }
            }
            // Example: a titleResIdLive value of 0, or null, unboxes to 0, so hasTitle is false
            // and the skip button shows the fixed fallback string. A positive resource id makes
            // the button show that string instead.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleResIdLive
                        viewModelTitleId2 = viewModel.getTitleResIdLive();
                    }
                    updateLiveDataRegistration(3, viewModelTitleId2);


                    if (viewModelTitleId2 != null) {
                        // read viewModel.titleResIdLive.getValue()
                        viewModelTitleId = viewModelTitleId2.getValue();
                    }


                    // read safeUnbox(viewModel.titleResIdLive.getValue())
                    viewModelTitle = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTitleId);

                if((dirtyFlags & 0x38L) != 0) {
                    if(viewModelTitle > 0) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read (safeUnbox(viewModel.titleResIdLive.getValue())) > (0)
                    viewModelHasTitle = (viewModelTitle) > (0);
            }
        }

        // Views are written only after all reads, each under the same mask that guarded its read,
        // so a value whose bits are clear is not pushed to its view again.
        if ((dirtyFlags & 0x32L) != 0) {

            app.bindings.BindingAdapters.bindImageVisibility(this.backgroundImage, viewModelSlideShow);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // skipButton gets three separate bindings, enabled state, visibility and text, each
            // driven by its own LiveData.
            this.skipButton.setEnabled(viewModelEnabledGetValueBoolean);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            app.bindings.BindingAdapters.bindButtonVisibility(this.skipButton, viewModelButtonVisible);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            if (!viewModelHasTitle) {
                    // Fallback text used when no positive title id is set, read from the skip
                    // button's resources.
                    viewModelTitleMbindingContextString = this.skipButton.getResources().getString(2132017800);
            }
            else {
                    // getString throws if the positive id names no string resource.
                    viewModelTitleMbindingContextString = getRoot().getContext().getString(viewModelTitle);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.skipButton, viewModelTitleMbindingContextString);
        }
        // Click listeners are attached only on a full invalidation, because mCallback1 and
        // mCallback2 are final and never change.
        if ((dirtyFlags & 0x20L) != 0) {

            this.skipButton.setOnClickListener(mCallback2);
            this.nextButton.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                solnoto.fm.ui.onboarding.OnboardingViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                // A click made while no view model is set is ignored.
                if (viewModelJavaLangObjectNull) {




                    // A click on the next button (source 1) calls onNextClicked.
                    viewModel.onNextClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                solnoto.fm.ui.onboarding.OnboardingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // A click on the skip button (source 2) also calls onNextClicked, so both
                    // buttons lead to the same view model call.
                    viewModel.onNextClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.submitEnabledLive
        flag 1 (0x2L): viewModel.secondaryFlagLive
        flag 2 (0x4L): viewModel.buttonVisibleLive
        flag 3 (0x8L): viewModel.titleResIdLive
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
        flag 6 (0x40L): !viewModel.hasTitle
        flag 7 (0x80L): viewModel.hasTitle
    flag mapping end*/
}
