/*
 * Abstract base for subscription-detail bindings that holds the container and nine text views a
 * subclass maps from the inflated layout. It also keeps a details model and a view-model state
 * that subclass setters store. inflate builds the layout through ViewDataBinding.inflateInternal
 * and casts the result to this type, so the layout must map to a subclass of it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import solnoto.fm.ui.subscription.SubscriptionDetailsModel;
import solnoto.fm.ui.subscription.SubscriptionViewModel;

public abstract class SubscriptionBinding3 extends ViewDataBinding {
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView headerView;

  @NonNull
  public final TextView periodView;

  @NonNull
  public final TextView subscribePeriodView;

  @NonNull
  public final TextView renewingView;

  @NonNull
  public final TextView trialDaysView;

  @NonNull
  public final TextView oldPriceView;

  @NonNull
  public final TextView newPriceView;

  @NonNull
  public final TextView trialPeriodView;

  /**
   * Subclasses read this model when binding; the subclass's setSubscriptionDetails assigns it.
   */
  @Bindable
  protected SubscriptionDetailsModel mSubscriptionDetails;

  @Bindable
  protected SubscriptionViewModel mSubscriptionState;

  protected SubscriptionBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout container, TextView priceView, TextView headerView, TextView periodView,
      TextView subscribePeriodView, TextView renewingView, TextView trialDaysView,
      TextView oldPriceView, TextView newPriceView, TextView trialPeriodView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.priceView = priceView;
    this.headerView = headerView;
    this.periodView = periodView;
    this.subscribePeriodView = subscribePeriodView;
    this.renewingView = renewingView;
    this.trialDaysView = trialDaysView;
    this.oldPriceView = oldPriceView;
    this.newPriceView = newPriceView;
    this.trialPeriodView = trialPeriodView;
  }

  public abstract void setSubscriptionDetails(@Nullable SubscriptionDetailsModel subscriptionDetails);

  public abstract void setSubscriptionState(@Nullable SubscriptionViewModel subscriptionState);

  /**
   * Returns the stored field, which stays null until a subclass setter assigns it.
   */
  @Nullable
  public SubscriptionViewModel getSubscriptionState() {
    return mSubscriptionState;
  }

  @NonNull
  public static SubscriptionBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubscriptionBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast throws ClassCastException if inflateInternal builds a binding for this layout that
    // is not a SubscriptionBinding3.
    return (SubscriptionBinding3) ViewDataBinding.inflateInternal(inflater, 2131558766, root, attachToRoot, component);
  }
}
