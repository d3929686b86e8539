/*
 * Binds a send-card screen's views to a SendGreetingCardViewModel and a Track2 send state, and
 * redraws only the parts whose inputs changed. Setters and LiveData change callbacks OR bits into
 * mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under the
 * lock, reads the card's playing and sending LiveData, and pushes visibility, text, enabled state
 * and images to the views. Taps on the card frame and the edit button come back through
 * onItemClick, which forwards them to the card model when one is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ui.ClickListener;

/**
 * Implements ClickCallback so the two ClickListener objects can route taps back to onItemClick
 * with their own source id.
 */
public class SendCardBindingImpl extends SendCardBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry pairs a view id with its index in the 19-slot bindings array. This fills
        // slots 9 through 18 by id lookup for views that carry no binding expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362123, 9);
        sViewsWithIds.put(2131362440, 10);
        sViewsWithIds.put(2131362533, 11);
        sViewsWithIds.put(2131362250, 12);
        sViewsWithIds.put(2131362534, 13);
        sViewsWithIds.put(2131362251, 14);
        sViewsWithIds.put(2131362535, 15);
        sViewsWithIds.put(2131363538, 16);
        sViewsWithIds.put(2131362439, 17);
        sViewsWithIds.put(2131362118, 18);
    }
    /**
     * The root layout is kept here because it is not one of the views passed to the superclass
     * constructor.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Progress bar whose visibility follows the card's playing state.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView6;
    /**
     * mCallback1 and mCallback2 carry source ids 1 and 2, which onItemClick turns into
     * togglePlayback and sendCard.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public SendCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an array of 19 view slots. The private constructor
        // then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private SendCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of LiveData fields this binding observes. Slot 0 is the playing
        // state and slot 1 the sending state, as onFieldChange dispatches them.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[18]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (com.google.android.material.card.MaterialCardView) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags that mapBindings used to find these views.
        this.editButton.setTag(null);
        this.topIcon.setTag(null);
        this.bottomIcon.setTag(null);
        this.closeIcon.setTag(null);
        this.cardFrame.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (android.widget.ProgressBar) bindings[6];
        this.mboundView6.setTag(null);
        this.messageText.setTag(null);
        this.footerText.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // The ids given here must match the cases in onItemClick.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        // Starts with a full rebind, so the first executeBindings sets every view and attaches the
        // click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces all bits instead of ORing them. Every mask tested in executeBindings contains
        // 0x10, so every block runs.
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit is waiting for executeBindings to consume it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 10 and 18 are the same ids the setters pass to notifyPropertyChanged. Any other id
        // returns false to show the variable was not taken.
        boolean variableSet = true;
        if (10 == variableId) {
            setSendState((greetingcard.Track2) variable);
        }
        else if (18 == variableId) {
            setCard((solnoto.fm.ui.greetingcards.sendcard.SendGreetingCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSendState(@Nullable greetingcard.Track2 SendState) {
        this.sendState = SendState;
        synchronized(this) {
            // Bit 0x4 falls only in mask 0x14, so a new send state redraws just the top icon and
            // leaves the card views alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setCard(@Nullable solnoto.fm.ui.greetingcards.sendcard.SendGreetingCardViewModel Card) {
        this.card = Card;
        synchronized(this) {
            // Bit 0x8 falls in both 0x19 and 0x1a, so a new card re-reads both LiveData objects
            // and moves both observer slots to them.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. A slot other than 0 or 1
        // returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeIsSubscribed((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> IsLoading, int fieldId) {
        // Only fieldId 0 marks bit 0x1, which redoes just the playing-driven views on the next
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsSubscribed(androidx.lifecycle.LiveData<java.lang.Boolean> IsSubscribed, int fieldId) {
        // Only fieldId 0 marks bit 0x2, which redoes just the bottom icon image on the next
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags in one locked step. A change that arrives during this
            // pass then sets fresh bits and is handled by the next pass, not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.net.Uri sendStateImageUri = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> cardIsLoading = null;
        boolean cardIsLoadingValue = false;
        int cardIsLoadingBooleanTrueIconReloadIconSendCardIsLoadingBooleanTrueIconReloadIconSend = 0;
        greetingcard.Track2 sendState = this.sendState;
        solnoto.fm.ui.greetingcards.sendcard.SendGreetingCardViewModel card = this.card;
        int messagePlayingAppMessageSendingAppMessageSendMessageAppMessageSending = 0;
        int messageAppMessageSendInvisibleVisible = 0;
        int messagePlayingAppMessageSendingAppMessageSendMessageAppMessageSendingMessageVisible = 0;
        boolean messagePlayingValue = false;
        int messagePlayingInVISIBLEVISIBLE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> messagePlaying = null;

        // 0x14 is the sendState bit or a full rebind. A null sendState leaves the uri null, and
        // that null is passed on to bindImageUri.
        if ((dirtyFlags & 0x14L) != 0) {


                if (sendState != null) {
                    // read sendState.imageUri
                    sendStateImageUri = sendState.getCoverUri();
                }
        }
        // 0x19 is 0x1 (playing), 0x8 (card) or 0x10 (all). For example, setCard leaves 0x8, and
        // 0x8 & 0x19 = 0x8, so this block runs.
        if ((dirtyFlags & 0x19L) != 0) {


                if (card != null) {
                    // read card.playing
                    messagePlaying = card.onPlayingState();
                }
                // Runs even when card is null, so slot 0 follows whichever LiveData the current
                // card returns, including none.
                updateLiveDataRegistration(0, messagePlaying);


                if (messagePlaying != null) {
                    // read card.playing.getValue()
                    messagePlayingValue = ViewDataBinding.safeUnbox(messagePlaying.getValue());
                }
            if((dirtyFlags & 0x19L) != 0) {
                if(messagePlayingValue) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }


                // With playing true, closeIcon is INVISIBLE, the progress bar GONE, and bottomIcon
                // and footerText VISIBLE, and the text takes the first string resource. With false
                // every choice flips.
                messagePlayingInVISIBLEVISIBLE = ((messagePlayingValue) ? (View.INVISIBLE) : (View.VISIBLE));
                messagePlayingAppMessageSendingAppMessageSendMessageAppMessageSending = ((messagePlayingValue) ? (2132017508) : (2132017507));
                messagePlayingAppMessageSendingAppMessageSendMessageAppMessageSendingMessageVisible = ((messagePlayingValue) ? (View.GONE) : (View.VISIBLE));
                messageAppMessageSendInvisibleVisible = ((messagePlayingValue) ? (View.VISIBLE) : (View.INVISIBLE));


                if((dirtyFlags & 0x19L) != 0) {
                    if(messagePlayingValue) {
                            dirtyFlags |= 0x540L;
                    }
                    else {
                            dirtyFlags |= 0x2a0L;
                    }
                }
        }
        // 0x1a is 0x2 (sending), 0x8 (card) or 0x10 (all). A playing change alone (0x1) skips this
        // block.
        if ((dirtyFlags & 0x1aL) != 0) {


                if (card != null) {
                    // read card.isSendingState
                    cardIsLoading = card.isSendingState();
                }
                // Slot 1 is re-pointed on each pass through this block, as slot 0 is above.
                updateLiveDataRegistration(1, cardIsLoading);


                if (cardIsLoading != null) {
                    // read card.isSendingState.getValue()
                    cardIsLoadingValue = ViewDataBinding.safeUnbox(cardIsLoading.getValue());
                }
            if((dirtyFlags & 0x1aL) != 0) {
                if(cardIsLoadingValue) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }


                // Picks one of two drawable resources by the sending state. It is false, and takes
                // the second drawable, when there is no card.
                cardIsLoadingBooleanTrueIconReloadIconSendCardIsLoadingBooleanTrueIconReloadIconSend = ((cardIsLoadingValue) ? (2131231507) : (2131231508));
        }
        // Uses the same mask as the block that computed these values, so views never receive the
        // zero defaults from a skipped computation.
        if ((dirtyFlags & 0x19L) != 0) {
            // editButton and cardFrame are enabled exactly when the playing value is true. With no
            // card both are disabled.
            this.editButton.setEnabled(messagePlayingValue);
            this.bottomIcon.setVisibility(messageAppMessageSendInvisibleVisible);
            this.closeIcon.setVisibility(messagePlayingInVISIBLEVISIBLE);
            this.cardFrame.setEnabled(messagePlayingValue);
            this.mboundView6.setVisibility(messagePlayingAppMessageSendingAppMessageSendMessageAppMessageSendingMessageVisible);
            this.messageText.setText(messagePlayingAppMessageSendingAppMessageSendMessageAppMessageSending);
            this.footerText.setVisibility(messageAppMessageSendInvisibleVisible);
        }
        // Listeners are set only on a full rebind. They are fixed objects that read card at click
        // time, so a new card needs no re-wiring.
        if ((dirtyFlags & 0x10L) != 0) {
            this.editButton.setOnClickListener(mCallback2);
            this.cardFrame.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // Receives null when sendState is null.
            app.bindings.BindingAdapters.bindImageUri(this.topIcon, sendStateImageUri);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // Sets bottomIcon's image here, while its visibility comes from the playing state
            // above.
            app.bindings.BindingAdapters.bindImageRes(this.bottomIcon, cardIsLoadingBooleanTrueIconReloadIconSendCardIsLoadingBooleanTrueIconReloadIconSend);
        }
    }
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // card
                solnoto.fm.ui.greetingcards.sendcard.SendGreetingCardViewModel card = this.card;
                // card != null
                boolean cardJavaLangObjectNull = false;


                cardJavaLangObjectNull = (card) != (null);
                if (cardJavaLangObjectNull) {




                    card.togglePlayback();
                }
                break;
            }
            case 2: {
                // card
                solnoto.fm.ui.greetingcards.sendcard.SendGreetingCardViewModel card = this.card;
                // card != null
                boolean cardJavaLangObjectNull = false;


                cardJavaLangObjectNull = (card) != (null);
                if (cardJavaLangObjectNull) {




                    card.sendCard();
                }
                break;
            }
        }
    }
    // dirty flag bits: 0x1 card.playing, 0x2 card.isSendingState, 0x4 sendState, 0x8 card, 0x10 everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
