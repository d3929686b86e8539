/*
 * Holds typed references to the views of one layout and two bindable variables, card and
 * sendState, whose setters a subclass implements along with the binding logic. The static inflate
 * methods create the layout and return the binding that the data binding library builds for it.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import greetingcard.Track2;
import solnoto.fm.ui.greetingcards.sendcard.SendGreetingCardViewModel;

public abstract class SendCardBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton sendButton;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final MaterialButton editButton;

    @NonNull
    public final ImageView avatarView;

    @NonNull
    public final ImageView backgroundView;

    @NonNull
    public final androidx.constraintlayout.widget.Guideline startGuide;

    @NonNull
    public final androidx.constraintlayout.widget.Guideline endGuide;

    @NonNull
    public final ImageView topIcon;

    @NonNull
    public final ImageView bottomIcon;

    @NonNull
    public final ImageView closeIcon;

    /**
     * cardFrame and footerText are the only views here marked nullable, so code using them must
     * check for null; every other view field is non-null.
     */
    @Nullable
    public final MaterialCardView cardFrame;

    @NonNull
    public final ImageView stickerView;

    @NonNull
    public final ImageView photoView;

    @NonNull
    public final ImageView shareIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    @Nullable
    public final TextView footerText;

    @Bindable
    protected SendGreetingCardViewModel card;

    @Bindable
    protected Track2 sendState;

    /**
     * Views arrive in the order the subclass pulls them from its bindings array and are stored
     * unchanged.
     */
    protected SendCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MaterialButton sendButton, MaterialButton cancelButton, MaterialButton editButton
        , ImageView avatarView, ImageView backgroundView, androidx.constraintlayout.widget.Guideline
        startGuide, androidx.constraintlayout.widget.Guideline endGuide, ImageView topIcon
        , ImageView bottomIcon, ImageView closeIcon, MaterialCardView cardFrame
        , ImageView stickerView, ImageView photoView, ImageView shareIcon, TextView titleText
        , TextView messageText, TextView footerText) {
        // _localFieldCount is the number of observable fields the subclass will register, passed
        // straight to ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.sendButton = sendButton;
        this.cancelButton = cancelButton;
        this.editButton = editButton;
        this.avatarView = avatarView;
        this.backgroundView = backgroundView;
        this.startGuide = startGuide;
        this.endGuide = endGuide;
        this.topIcon = topIcon;
        this.bottomIcon = bottomIcon;
        this.closeIcon = closeIcon;
        this.cardFrame = cardFrame;
        this.stickerView = stickerView;
        this.photoView = photoView;
        this.shareIcon = shareIcon;
        this.titleText = titleText;
        this.messageText = messageText;
        this.footerText = footerText;
    }

    public abstract void setCard(@Nullable SendGreetingCardViewModel card);
    public abstract void setSendState(@Nullable Track2 sendState);

    @NonNull
    public static SendCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent, which is null unless the app has set
        // one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the fixed layout resource id through inflateInternal, attaching to root only when
     * asked, and returns the binding instance the library maps to that layout.
     */
    @Deprecated
    @NonNull
    public static SendCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<SendCardBinding>inflateInternal(inflater, 2131558729, root, attachToRoot, bindingComponent);
    }

}
