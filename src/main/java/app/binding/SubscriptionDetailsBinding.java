/*
 * Fills a subscription offer layout from a SubscriptionDetailsModel, covering price, period,
 * renewing, trial days, old and new prices and trial period, with boolean flags passed through
 * BindingAdapters.bindTextVisibility. setSubscriptionDetails (variable id 15) stores the model,
 * sets dirty bit 0x1 and requests a rebind, while invalidateAll sets 0x4. executeBindings
 * recomputes every value whenever either bit is pending and makes the constant bindStrike call
 * only on the 0x4 pass. setSubscriptionState (id 18) stores a view model that no binding step
 * reads.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.bindings.BindingAdapters;
import solnoto.fm.ui.subscription.SubscriptionDetailsModel;
import solnoto.fm.ui.subscription.SubscriptionViewModel;

public class SubscriptionDetailsBinding extends SubscriptionBinding3 {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots 9 and 10 become container and headerView; slots 1 to 8 are the views executeBindings
    // writes, and they are not listed here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131362072, 9);
    sViewsWithIds.put(2131363070, 10);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  // Dirty flags of pending bindings.
  private long mDirtyFlags = -1;

  public SubscriptionDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
          this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
      }

  private SubscriptionDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Constructor order differs from slot order: priceView is slot 5, periodView 6,
    // subscribePeriodView 2, renewingView 1, trialDaysView 4, oldPriceView 8, newPriceView 7 and
    // trialPeriodView 3.
    super(bindingComponent, root, 0
            , (RelativeLayout) bindings[9]
            , (TextView) bindings[5]
            , (TextView) bindings[10]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[3]
            );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Tags are cleared on the eight views executeBindings writes; container and headerView are
    // left alone.
    this.priceView.setTag(null);
    this.periodView.setTag(null);
    this.subscribePeriodView.setTag(null);
    this.renewingView.setTag(null);
    this.trialDaysView.setTag(null);
    this.oldPriceView.setTag(null);
    this.newPriceView.setTag(null);
    this.trialPeriodView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 is the full-rebind bit; executeBindings tests it both inside mask 0x5 and alone for
      // bindStrike.
      mDirtyFlags = 0x4l;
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
        // Returns true for ids 15 and 18 and false for any other id.
        if (15 == variableId) {
      setSubscriptionDetails((solnoto.fm.ui.subscription.SubscriptionDetailsModel) variable);
    }
        else if (18 == variableId) {
      setSubscriptionState((solnoto.fm.ui.subscription.SubscriptionViewModel) variable);
    }
        else {
      variableSet = false;
    }
            return variableSet;
  }

    @Override
    public void setSubscriptionDetails(@Nullable SubscriptionDetailsModel subscriptionDetails) {
        this.mSubscriptionDetails = subscriptionDetails;
        synchronized(this) {
            // Bit 0x1 alone reruns every text and bindTextVisibility step but skips bindStrike.
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setSubscriptionState(@Nullable SubscriptionViewModel subscriptionState) {
        // Only stores the value: no bit is set, no rebind is requested, and executeBindings never
        // reads mSubscriptionState.
        this.mSubscriptionState = subscriptionState;
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
        java.lang.String subscriptionDetailsTrialDaysViewAndroidStringTrialDaysInfoTemplateSubscriptionDetailsTrialDays = null;
        int subscriptionDetailsRegularPriceIndex = 0;
        java.lang.String subscriptionDetailsPeriod = null;
        int subscriptionDetailsPriceValue = 0;
        int subscriptionDetailsTrialDays = 0;
        boolean subscriptionDetailsRenewing = false;
        java.lang.String subscriptionDetailsTrialPeriod = null;
        int subscriptionDetailsDiscountPriceIndex = 0;
        java.lang.String subscriptionDetailsCurrency = null;
        boolean subscriptionDetailsRegularPriceIndexSubscriptionDetailsDiscountPriceIndex = false;
        boolean subscriptionDetailsTrialDaysJavaLangObjectNull = false;
        // All reads in this pass go through this one local, so a setter call during the pass
        // cannot swap the model halfway through.
        solnoto.fm.ui.subscription.SubscriptionDetailsModel subscriptionDetails = mSubscriptionDetails;
        java.lang.String subscriptionDetailsRegularPrice = null;
        java.lang.String subscriptionDetailsDiscountPrice = null;

        // 0x5 is the details bit 0x1 or the full-rebind bit 0x4.
        if ((dirtyFlags & 0x5l) != 0) {



            // With a null model the values keep the defaults above: trialDays 0, renewing false,
            // both indices 0, and null period, trial period and currency.
            if (subscriptionDetails != null) {
                // read subscriptionDetails.trialDays
                subscriptionDetailsTrialDays = subscriptionDetails.getTrialDays();
                // read subscriptionDetails.renewing
                subscriptionDetailsRenewing = subscriptionDetails.isRenewing();
                // read subscriptionDetails.regularPriceIndex
                subscriptionDetailsRegularPriceIndex = subscriptionDetails.getRegularPriceIndex();
                // read subscriptionDetails.period
                subscriptionDetailsPeriod = subscriptionDetails.getPeriod();
                // read subscriptionDetails.priceValue
                subscriptionDetailsPriceValue = subscriptionDetails.getPriceValue();
                // read subscriptionDetails.trialPeriod
                subscriptionDetailsTrialPeriod = subscriptionDetails.getTrialPeriod();
                // read subscriptionDetails.discountPriceIndex
                subscriptionDetailsDiscountPriceIndex = subscriptionDetails.getDiscountPriceIndex();
                // read subscriptionDetails.currency
                subscriptionDetailsCurrency = subscriptionDetails.getCurrency();
            }
            // Formatted even for a null model, then with 0; for example trialDays 7 formats the
            // template with 7.
            subscriptionDetailsTrialDaysViewAndroidStringTrialDaysInfoTemplateSubscriptionDetailsTrialDays = trialDaysView.getResources().getString(2132017879, subscriptionDetailsTrialDays);
            // read subscriptionDetails.trialDays != 0
            subscriptionDetailsTrialDaysJavaLangObjectNull = (subscriptionDetailsTrialDays) != (0);
            // read subscriptionDetails.regularPriceIndex != subscriptionDetails.discountPriceIndex
            subscriptionDetailsRegularPriceIndexSubscriptionDetailsDiscountPriceIndex = (subscriptionDetailsRegularPriceIndex) != (subscriptionDetailsDiscountPriceIndex);
            // getPriceText runs only for a real model; without one, oldPriceView and newPriceView
            // get null text.
            if (subscriptionDetails != null) {
                // read subscriptionDetails.getPriceText((subscriptionDetails.regularPriceIndex))
                subscriptionDetailsRegularPrice = subscriptionDetails.getPriceText((subscriptionDetailsRegularPriceIndex));
                // read subscriptionDetails.getPriceText((subscriptionDetails.discountPriceIndex))
                subscriptionDetailsDiscountPrice = subscriptionDetails.getPriceText((subscriptionDetailsDiscountPriceIndex));
            }
        }
        // Same mask as the block above, so every view is written from values computed in this same
        // pass.
        if ((dirtyFlags & 0x5l) != 0) {

                BindingAdapters.bindPrice(this.priceView, subscriptionDetailsPriceValue, subscriptionDetailsCurrency);
                BindingAdapters.bindTextVisibility(this.periodView, subscriptionDetailsRegularPriceIndexSubscriptionDetailsDiscountPriceIndex);
                // periodView takes the index flag through bindTextVisibility and the period string
                // through bindPeriodForPayment; subscribePeriodView gets the same period string.
                BindingAdapters.bindPeriodForPayment(this.periodView, subscriptionDetailsPeriod);
                BindingAdapters.bindSubscribePeriod(this.subscribePeriodView, subscriptionDetailsPeriod);
                BindingAdapters.bindTextVisibility(this.renewingView, subscriptionDetailsRenewing);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.trialDaysView, subscriptionDetailsTrialDaysViewAndroidStringTrialDaysInfoTemplateSubscriptionDetailsTrialDays);
                BindingAdapters.bindTextVisibility(this.trialDaysView, subscriptionDetailsTrialDaysJavaLangObjectNull);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.oldPriceView, subscriptionDetailsRegularPrice);
                BindingAdapters.bindTextVisibility(this.oldPriceView, subscriptionDetailsRegularPriceIndexSubscriptionDetailsDiscountPriceIndex);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newPriceView, subscriptionDetailsDiscountPrice);
                BindingAdapters.bindTextVisibility(this.newPriceView, subscriptionDetailsRegularPriceIndexSubscriptionDetailsDiscountPriceIndex);
                BindingAdapters.bindTrialPeriod(this.trialPeriodView, subscriptionDetailsTrialPeriod);
        }
        if ((dirtyFlags & 0x4l) != 0) {

                // The argument is the constant true, so this runs only on a full rebind (0x4) and
                // not on a plain details change.
                BindingAdapters.bindStrike(this.oldPriceView, true);
        }
  }
}
