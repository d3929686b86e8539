/*
 * Declares the views of a card item and two bindable variables, leaving the binding logic to a
 * subclass that passes the already located views to the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import items.ItemStatusModel;
import app.stream2.StationViewModel;

public abstract class ItemCardBinding extends ViewDataBinding {

  @NonNull
  public final ImageView coverImage;
  @NonNull
  public final CardView cardView;
  @NonNull
  public final ImageView iconImage;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final ImageView logoImage;
  @NonNull
  public final ImageButton playButton;
  @NonNull
  public final ImageView badgeImage;
  @NonNull
  public final TextView subtitleText;
  @NonNull
  public final TextView durationText;

  @Bindable
  protected ItemStatusModel mItemStatus;

  @Bindable
  protected StationViewModel mItemViewModel;

  /**
   * Each view arrives already found and cast by the subclass and is kept in a public final field,
   * so callers reach it without a lookup; _localFieldCount tells ViewDataBinding how many
   * observable registration slots to reserve.
   */
  protected ItemCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coverImage, CardView cardView, ImageView iconImage, ProgressBar progressBar,
      TextView titleText, ImageView logoImage, ImageButton playButton, ImageView badgeImage,
      TextView subtitleText, TextView durationText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.cardView = cardView;
    this.iconImage = iconImage;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.logoImage = logoImage;
    this.playButton = playButton;
    this.badgeImage = badgeImage;
    this.subtitleText = subtitleText;
    this.durationText = durationText;
  }
}
