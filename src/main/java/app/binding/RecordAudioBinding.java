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

import com.google.android.material.button.MaterialButton;

import solnoto.fm.R;

/**
 * Base binding of the greeting-card recording screen (fragment_record_audio). It declares no
 * variables; the fragment sets the texts and icon itself.
 */
public abstract class RecordAudioBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonBack;
  @NonNull
  public final MaterialButton buttonClose;
  @NonNull
  public final MaterialButton buttonSelectTrack;
  @NonNull
  public final ImageView decorLeft;
  @NonNull
  public final ImageView decorRight;
  @NonNull
  public final Guideline guidelineLeft;
  @NonNull
  public final Guideline guidelineRight;
  @NonNull
  public final ImageView imageIcon;
  @NonNull
  public final ImageView imageStar1;
  @NonNull
  public final ImageView imageStar2;
  @NonNull
  public final ImageView imageStar3;
  @NonNull
  public final TextView textHint;
  @NonNull
  public final TextView textMessage;
  @NonNull
  public final TextView textRecordTimer;
  @NonNull
  public final TextView textState;
  @NonNull
  public final TextView textSubtitle;
  @NonNull
  public final TextView textTitle;

  protected RecordAudioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonBack, MaterialButton buttonClose, MaterialButton buttonSelectTrack,
      ImageView decorLeft, ImageView decorRight, Guideline guidelineLeft, Guideline guidelineRight,
      ImageView imageIcon, ImageView imageStar1, ImageView imageStar2, ImageView imageStar3,
      TextView textHint, TextView textMessage, TextView textRecordTimer, TextView textState,
      TextView textSubtitle, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.buttonSelectTrack = buttonSelectTrack;
    this.decorLeft = decorLeft;
    this.decorRight = decorRight;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.imageIcon = imageIcon;
    this.imageStar1 = imageStar1;
    this.imageStar2 = imageStar2;
    this.imageStar3 = imageStar3;
    this.textHint = textHint;
    this.textMessage = textMessage;
    this.textRecordTimer = textRecordTimer;
    this.textState = textState;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @NonNull
  public static RecordAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<RecordAudioBinding>inflateInternal(inflater, R.layout.fragment_record_audio, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
