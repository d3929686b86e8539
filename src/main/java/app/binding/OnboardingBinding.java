/*
 * Declares an abstract binding for an onboarding screen with a background image, skip and next
 * buttons, an indicator view and a ViewPager2, tied to an OnboardingViewModel that subclasses
 * bind. Unlike the other bindings, inflate takes no parent, so the root view is created detached
 * and the caller must attach it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import solnoto.fm.ui.onboarding.OnboardingViewModel;

public abstract class OnboardingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final FloatingActionButton nextButton;

  @NonNull
  public final View indicatorView;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Changed only through setViewModel; subclasses read it when applying bindings.
   */
  @Bindable
  protected OnboardingViewModel mViewModel;

  protected OnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backgroundImage, Button skipButton, FloatingActionButton nextButton,
      View indicatorView, ViewPager2 pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundImage = backgroundImage;
    this.skipButton = skipButton;
    this.nextButton = nextButton;
    this.indicatorView = indicatorView;
    this.pager = pager;
  }

  public abstract void setViewModel(@Nullable OnboardingViewModel viewModel);

  @NonNull
  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the process-wide default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false inflate the fixed layout unattached, without parent layout params,
    // so the caller adds the root view itself.
    return ViewDataBinding.<OnboardingBinding>inflateInternal(inflater, 2131558440, null, false, component);
  }
}
