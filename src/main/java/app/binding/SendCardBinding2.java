/*
 * Binds the greeting-card send screen from a card view model and a send state, reading two Boolean
 * LiveData streams from the view model and turning them into button enablement, visibility of
 * icons, text and progress, a status string and two images. Setters and LiveData callbacks only
 * set bits in mDirtyFlags and request a rebind; executeBindings later takes and clears those bits
 * and reapplies only the views whose inputs changed. Clicks on the card view and the edit button
 * pass through two ClickListener objects into onItemClick, which forwards to the current view
 * model.
 */
package app.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.bindings.BindingAdapters;
import greetingcard.Track2;
import ui.ClickListener;
import solnoto.fm.R;
import solnoto.fm.ui.greetingcards.sendcard.SendGreetingCardViewModel;

public class SendCardBinding2 extends SendCardBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views found by id go to indices 9 to 18 of the 19-slot bindings array; indices 0 to 8
        // come from layout tags, which the constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sending_animation, 9);
        sViewsWithIds.put(R.id.sending_animation_right, 10);
        sViewsWithIds.put(R.id.sending_bottom_icon, 11);
        sViewsWithIds.put(R.id.sending_left_image, 12);
        sViewsWithIds.put(R.id.sending_top_icon, 13);
        sViewsWithIds.put(R.id.sending_right_image, 14);
        sViewsWithIds.put(R.id.sending_top_icon_right, 15);
        sViewsWithIds.put(R.id.sending_to_text, 16);
        sViewsWithIds.put(R.id.sending_animation_left, 17);
        sViewsWithIds.put(R.id.card_button, 18);
    }

    private final MaterialCardView cardView;
    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener cardClickListener;
    @Nullable
    private final View.OnClickListener buttonClickListener;
    private final TextView statusText;
    private final ProgressBar progressBar;
    /**
     * Dirty bits: 0x1 and 0x2 are the LiveData in slots 0 and 1, 0x4 is sendState, 0x8 is card and
     * 0x10 is a full refresh; every access holds the lock on this object.
     */
    private long mDirtyFlags = -1L;

    public SendCardBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private SendCardBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots, 0 and 1, matching the two updateLiveDataRegistration calls in
        // executeBindings; two base-class view fields receive null in this binding.
        super(bindingComponent, root, 2,
                (MaterialButton) bindings[18],
                (MaterialButton) bindings[9],
                (MaterialButton) bindings[8],
                (ImageView) bindings[12],
                (ImageView) bindings[14],
                (Guideline) bindings[17],
                (Guideline) bindings[10],
                (ImageView) bindings[3],
                (ImageView) bindings[4],
                (ImageView) bindings[5],
                (MaterialCardView) null,
                (ImageView) bindings[11],
                (ImageView) bindings[13],
                (ImageView) bindings[15],
                (TextView) bindings[16],
                (TextView) bindings[1],
                (TextView) null);

        this.editButton.setTag(null);
        this.topIcon.setTag(null);
        this.bottomIcon.setTag(null);
        this.closeIcon.setTag(null);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.cardView = (MaterialCardView) bindings[2];
        this.cardView.setTag(null);

        this.progressBar = (ProgressBar) bindings[6];
        this.progressBar.setTag(null);

        this.statusText = (TextView) bindings[7];
        this.statusText.setTag(null);

        this.messageText.setTag(null);

        setRootTag(root);

        // The ids 1 and 2 come back as sourceId in onItemClick; listener 1 goes on the card view
        // and listener 2 on the edit button.
        cardClickListener = new ClickListener(this, 1);
        buttonClickListener = new ClickListener(this, 2);

        // Sets only the 0x10 bit, which every mask in executeBindings contains, so the first pass
        // fills every view.
        invalidateAll();
    }

    private boolean onChangeVisibleLiveData(LiveData<Boolean> liveData, int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEnabledLiveData(LiveData<Boolean> liveData, int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // The view model is read at click time, so a click while no card is set does nothing.
        SendGreetingCardViewModel card = this.card;
        switch (sourceId) {
            case 1:
                if (card != null) {
                    card.togglePlayback();
                }
                break;
            case 2:
                if (card != null) {
                    card.sendCard();
                }
                break;
        }
    }

    @Override
    public void setSendState(@Nullable Track2 sendState) {
        this.sendState = sendState;
        // 0x4 lies only in mask 0x14, so a new send state reloads just the top icon's image.
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock; a change arriving during this pass sets fresh bits
        // and brings another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        Track2 sendState = this.sendState;
        SendGreetingCardViewModel card = this.card;
        Uri trackImageUri = null;
        boolean isCardSent = false;
        int statusRes = 0;
        int buttonIconVisibility = 0;
        int playerButtonIcon = 0, messageVisibility = 0;
        int progressBarVisibility = 0;

        if ((0x14L & dirtyFlags) != 0) {
            if (sendState != null) {
                trackImageUri = sendState.getCoverUri();
            }
        }

        if ((0x1bL & dirtyFlags) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                LiveData<Boolean> isSentEnabeldLiveData = card != null ? card.onPlayingState() : null;
                // Re-registers slot 0 against the card's current LiveData, so after setCard the
                // old stream is no longer observed and the new one is.
                updateLiveDataRegistration(0, isSentEnabeldLiveData);
                // safeUnbox turns null into false, so with no card or no value yet the edit button
                // and card are disabled, the bottom icon and status text invisible, the progress
                // bar and close icon visible, and the second status string shown.
                isCardSent = safeUnbox(isSentEnabeldLiveData != null ? isSentEnabeldLiveData.getValue() : null);
                if ((dirtyFlags & 0x19L) != 0) {
                    dirtyFlags |= isCardSent ? 0x4540L : 0x22a0L;
                }
                statusRes = isCardSent ? 2132017508 : 2132017507;
                buttonIconVisibility = isCardSent ? View.VISIBLE : View.INVISIBLE;
                progressBarVisibility = isCardSent ? View.GONE : View.VISIBLE;
                messageVisibility = isCardSent ? View.INVISIBLE : View.VISIBLE;

            }

            if ((dirtyFlags & 0x1aL) != 0) {
                LiveData<Boolean> cardSendProgressLiveData = card != null ? card.isSendingState() : null;
                // Slot 1 follows the card's sending state; its changes set 0x2, which only mask
                // 0x1a contains, so only the bottom icon's image is redrawn.
                updateLiveDataRegistration(1, cardSendProgressLiveData);
                boolean isCardSending = safeUnbox(cardSendProgressLiveData != null ? cardSendProgressLiveData.getValue() : null);
                if ((dirtyFlags & 0x1aL) != 0) {
                    dirtyFlags |= isCardSending ? 0x1000L : 0x800L;
                }
                playerButtonIcon = isCardSending ? 2131231507 : 2131231508;
            }
        }

        // The listener objects never change and read the card at click time, so they are attached
        // only on a full refresh.
        if ((dirtyFlags & 0x10L) != 0) {
            this.editButton.setOnClickListener(this.buttonClickListener);
            this.cardView.setOnClickListener(this.cardClickListener);
        }

        // Example: card set with onPlayingState true gives flags 0x8, mask 0x19 matches, so both
        // clickable views are enabled, the bottom icon and status text turn visible, the progress
        // bar is gone and the close icon invisible.
        if ((dirtyFlags & 0x19L) != 0) {
            this.editButton.setEnabled(isCardSent);
            this.bottomIcon.setVisibility(buttonIconVisibility);
            this.closeIcon.setVisibility(messageVisibility);
            this.cardView.setEnabled(isCardSent);
            this.progressBar.setVisibility(progressBarVisibility);
            this.statusText.setVisibility(buttonIconVisibility);
            this.messageText.setText(statusRes);
        }

        if ((0x14L & dirtyFlags) != 0) {
            BindingAdapters.bindImageUri(this.topIcon, trackImageUri);
        }

        if ((dirtyFlags & 0x1aL) != 0) {
            BindingAdapters.bindImageRes(this.bottomIcon, playerButtonIcon);
        }
    }

    @Override
    public void setCard(@Nullable SendGreetingCardViewModel card) {
        this.card = card;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVisibleLiveData((LiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeEnabledLiveData((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (10 == variableId) {
            setSendState((Track2) variable);
            return true;
        } else if (18 == variableId) {
            setCard((SendGreetingCardViewModel) variable);
            return true;
        }
        return false;
    }
}
