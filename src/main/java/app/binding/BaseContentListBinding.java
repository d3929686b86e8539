package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import solnoto.fm.R;

/**
 * Base binding of the greeting-card track list (fragment_select_track): the back and close
 * buttons, the decorations and the list. It declares no variables.
 */
public abstract class BaseContentListBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonBack;
  @NonNull
  public final MaterialButton buttonClose;
  @NonNull
  public final ImageView decorLeft;
  @NonNull
  public final ImageView decorRight;
  @NonNull
  public final Guideline guidelineRight;
  @NonNull
  public final ImageView imageStar1;
  @NonNull
  public final ImageView imageStar2;
  @NonNull
  public final ImageView imageStar3;
  @NonNull
  public final TextView textState;
  @NonNull
  public final TextView textSubtitle;
  @NonNull
  public final TextView textTitle;
  @NonNull
  public final RecyclerView recyclerView;

  protected BaseContentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonBack, MaterialButton buttonClose, ImageView decorLeft, ImageView decorRight,
      Guideline guidelineRight, ImageView imageStar1, ImageView imageStar2, ImageView imageStar3,
      TextView textState, TextView textSubtitle, TextView textTitle, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.decorLeft = decorLeft;
    this.decorRight = decorRight;
    this.guidelineRight = guidelineRight;
    this.imageStar1 = imageStar1;
    this.imageStar2 = imageStar2;
    this.imageStar3 = imageStar3;
    this.textState = textState;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static BaseContentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<BaseContentListBinding>inflateInternal(inflater, R.layout.fragment_select_track, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
