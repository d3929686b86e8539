/*
 * Declares the binding for a subscription plan card with an icon, a logo, and title, price, period
 * and description texts. It holds an ActiveSubscriptionViewModel and a Purchase2 plan that
 * concrete subclasses bind. Callers get an instance through inflate and then pass the model and
 * the plan through the two abstract setters. The shorter inflate overload fills in the default
 * binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import billing.Purchase2;
import solnoto.fm.ui.subscription.ActiveSubscriptionViewModel;

public abstract class SubscriptionBinding4 extends ViewDataBinding {
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView periodView;

  @NonNull
  public final TextView descriptionView;

  /**
   * Set through setSubscriptionViewModel and read by the subclass when it binds.
   */
  @Bindable
  protected ActiveSubscriptionViewModel mSubscriptionViewModel;

  /**
   * The plan whose details the subclass writes into the text views.
   */
  @Bindable
  protected Purchase2 mPlan;

  protected SubscriptionBinding4(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, ImageView logoView, TextView titleView, TextView priceView,
      TextView periodView, TextView descriptionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.logoView = logoView;
    this.titleView = titleView;
    this.priceView = priceView;
    this.periodView = periodView;
    this.descriptionView = descriptionView;
  }

  public abstract void setSubscriptionViewModel(
      @Nullable ActiveSubscriptionViewModel subscriptionViewModel);

  public abstract void setPlan(@Nullable Purchase2 plan);

  @NonNull
  public static SubscriptionBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the app's default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubscriptionBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates a fixed layout resource and casts the result. It only works if that layout's
    // generated binding is this type.
    return (SubscriptionBinding4) ViewDataBinding.inflateInternal(inflater, 2131558733, root, attachToRoot, component);
  }
}
