/*
 * Binds a subscription screen to an ActiveSubscriptionViewModel. setViewModel stores the model,
 * sets bit 32 and requests a rebind, and executeBindings reads five LiveData values into the image
 * view, action button and title text. Each LiveData is registered under a local id 0 to 4, so its
 * changes return through onFieldChange, set one bit in mDirtyFlags and limit the next pass to the
 * views that use it. Both the action button's visibility and the title's visibility come from
 * getButtonVisibleLive, which is called for ids 1 and 4.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;

import solnoto.fm.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.bindings.BindingAdapters;
import solnoto.fm.ui.subscription.ActiveSubscriptionViewModel;

public class SubscriptionBinding2 extends SubscriptionBinding {

    @Nullable
    private static final IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // The views with ids ivImageView and container carry no expression and fill slots 4 and 5.
        // Slots 0 to 3 are the root, title, image and action button.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.ivImageView, 4);
        VIEWS_WITH_IDS.put(R.id.container, 5);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final TextView titleView;
    /**
     * Bits: 1 submit-enabled, 2 and 16 button-visible (ids 1 and 4), 4 secondary flag, 8 title
     * resource, 32 view model, 64 full invalidation. Bit 256 is set only inside executeBindings to
     * mark a positive title resource.
     */
    private long mDirtyFlags = -1L;

    public SubscriptionBinding2(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 6, INCLUDES, VIEWS_WITH_IDS));
    }

    private SubscriptionBinding2(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // 5 is the count of local observable slots, matching ids 0 to 4 used in executeBindings.
        super(dataBindingComponent, view, 5, (ImageView) objArr[2], (AppCompatButton) objArr[3], (FloatingActionButton) objArr[4], (FragmentContainerView) objArr[5]);
        imageView.setTag(null);
        actionButton.setTag(null);
        rootLayout = (ConstraintLayout) objArr[0];
        rootLayout.setTag(null);
        titleView = (TextView) objArr[1];
        titleView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    private boolean onChangeTrialState(LiveData<Boolean> liveData, int i) {
        // Field id 0 means the whole value changed; only that sets the bit and asks for a rebind,
        // and the four handlers below do the same.
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIsActive(LiveData<Boolean> liveData, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIsSubscribed(LiveData<Boolean> liveData, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCounter(LiveData<Integer> liveData, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIsLoading(LiveData<Boolean> liveData, int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ActiveSubscriptionViewModel activeSubscriptionViewModel) {
        this.viewModel = activeSubscriptionViewModel;
        // Bit 32 is in every sub-mask of executeBindings, so a new model re-reads and re-registers
        // all five LiveData. 19 is the id setVariable accepts.
        synchronized (this) {
            mDirtyFlags |= 32L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        String quantityString;
        boolean z;
        boolean z2;
        int safeUnbox;
        Boolean trialState;
        Boolean isLoading;
        Boolean isSubscribed;
        LiveData<Boolean> liveData;
        LiveData<Boolean> liveData2;
        LiveData<Boolean> liveData3;
        LiveData<Boolean> liveData4;
        LiveData<Integer> liveData5;
        long j;
        synchronized (this) {
            // Copying and clearing under the lock keeps a change that lands during the pass as a
            // dirty bit for the next one.
            j = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ActiveSubscriptionViewModel activeSubscriptionViewModel = viewModel;
        // Mask 127 covers bits 1 to 64, so any change enters. Each sub-mask is 96 (model or full
        // invalidation) plus one observable bit; for example, 97 = 64 + 32 + 1 for the
        // submit-enabled LiveData.
        if ((j & 127) != 0) {
            if ((j & 97) != 0) {
                if (activeSubscriptionViewModel != null) {
                    liveData2 = activeSubscriptionViewModel.getSubmitEnabledLive();
                } else {
                    liveData2 = null;
                }
                updateLiveDataRegistration(0, liveData2);
                // A null model, LiveData or value unboxes to false, so the action button stays
                // disabled until a true value arrives.
                z = ViewDataBinding.safeUnbox(liveData2 != null ? liveData2.getValue() : null);
            } else {
                z = false;
            }
            if ((j & 98) != 0) {
                if (activeSubscriptionViewModel != null) {
                    liveData3 = activeSubscriptionViewModel.getButtonVisibleLive();
                } else {
                    liveData3 = null;
                }
                // Registered as id 1 for the action button; the same getter is called again below
                // and registered as id 4 for the title.
                updateLiveDataRegistration(1, liveData3);
                if (liveData3 != null) {
                    isLoading = liveData3.getValue();
                } else {
                    isLoading = null;
                }
            } else {
                isLoading = null;
            }
            if ((j & 100) != 0) {
                if (activeSubscriptionViewModel != null) {
                    liveData4 = activeSubscriptionViewModel.getSecondaryFlagLive();
                } else {
                    liveData4 = null;
                }
                updateLiveDataRegistration(2, liveData4);
                if (liveData4 != null) {
                    isSubscribed = liveData4.getValue();
                } else {
                    isSubscribed = null;
                }
            } else {
                isSubscribed = null;
            }
            if ((j & 104) != 0) {
                if (activeSubscriptionViewModel != null) {
                    liveData5 = activeSubscriptionViewModel.getTitleResIdLive();
                } else {
                    liveData5 = null;
                }
                updateLiveDataRegistration(3, liveData5);
                safeUnbox = ViewDataBinding.safeUnbox(liveData5 != null ? liveData5.getValue() : null);
                // Example: a value of 0 or null gives safeUnbox 0 and z2 false, setting bit 128.
                // Any positive value sets bit 256, so that value is looked up as a string next.
                z2 = safeUnbox > 0;
                if ((j & 104) != 0) {
                    if (z2) {
                        j |= 256;
                    } else {
                        j |= 128;
                    }
                }
            } else {
                safeUnbox = 0;
                z2 = false;
            }
            if ((j & 112) != 0) {
                if (activeSubscriptionViewModel != null) {
                    liveData = activeSubscriptionViewModel.getButtonVisibleLive();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(4, liveData);
                if (liveData != null) {
                    trialState = liveData.getValue();
                } else {
                    trialState = null;
                }
            } else {
                trialState = null;
            }
        } else {
            z = false;
            z2 = false;
            safeUnbox = 0;
            trialState = null;
            isLoading = null;
            isSubscribed = null;
        }
        // A positive counter is used as a string resource id for the button text
        quantityString = (256 & j) != 0 ? getRoot().getContext().getString(safeUnbox) : null;
        // Without a positive value, the button falls back to a fixed string resource. Outside mask
        // 104 the text is null but never applied, since the setText below has the same guard.
        if ((j & 104) != 0) {
            if (!z2) {
                quantityString = actionButton.getResources().getString(2132017800);
            }
        } else {
            quantityString = null;
        }
        if ((j & 100) != 0) {
            // The raw Boolean from the secondary-flag LiveData, null included, goes to the
            // adapter.
            BindingAdapters.bindImageVisibility(imageView, isSubscribed);
        }
        if ((j & 97) != 0) {
            actionButton.setEnabled(z);
        }
        if ((j & 98) != 0) {
            BindingAdapters.bindButtonVisibility(actionButton, isLoading);
        }
        if ((j & 104) != 0) {
            TextViewBindingAdapter.setText(actionButton, quantityString);
        }
        if ((j & 112) != 0) {
            BindingAdapters.bindTextVisibility(titleView, trialState);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 64 alone suffices because every mask that guards a view update includes it. The
            // constructor's call replaces the initial -1.
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Ids follow executeBindings: 0 submit-enabled, 1 button-visible, 2 secondary flag, 3
        // title resource (an Integer LiveData), 4 button-visible again.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            return false;
                        }
                        return onChangeTrialState((LiveData) obj, i2);
                    }
                    return onChangeCounter((LiveData) obj, i2);
                }
                return onChangeIsSubscribed((LiveData) obj, i2);
            }
            return onChangeIsLoading((LiveData) obj, i2);
        }
        return onChangeIsActive((LiveData) obj, i2);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Only variable id 19, the view model, is accepted; other ids return false.
        if (19 == i) {
            setViewModel((ActiveSubscriptionViewModel) obj);
            return true;
        }
        return false;
    }
}
