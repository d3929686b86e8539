/*
 * Runs a single shared controller for an on-screen "hot" offer: a draggable floating button, an
 * offer panel and an accept panel, each added straight to the WindowManager, with a system
 * notification as the fallback. Callers first supply the current hot, location, visibility and
 * permission-type settings through the setters, then call showHotButton or notifyAppVisible. A
 * button tap leads to showHotOffer, and a tap on the offer leads to showHotAccept; both panels are
 * hosted in one WindowWrapper that also handles Back. Every user decision, status change and
 * button move is posted as an FSMDelegateEvent on the bus rather than handled here. A single
 * LayoutParams object is reshaped in turn for the small button window and the full-screen panel
 * window, so each show path sets it up before adding its view.
 */
package com.dranevik.sdk.main;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranevik.sdk.R;
import com.dranevik.sdk.main.DataManager.ModelEvent.Type;
import com.dranevik.sdk.main.DataManager.ModelHotStatus.Status;
import com.dranevik.sdk.main.DataManager.ModelHot_402;
import com.dranevik.sdk.main.Events.FSMDelegateEvent;
import com.dranevik.sdk.main.Targeting_402.HotState;
import com.dranevik.sdk.main.Targeting_402.InvisibleAppHotType;
import com.dranevik.sdk.util.Commons;
import com.dranevik.sdk.util.DateTime;
import com.dranevik.sdk.util.Notifications;
import com.dranevik.sdk.util.Permissions;
import com.dranevik.sdk.util.Pixels;
import com.dranevik.sdk.util.Sounds;
import com.dranevik.sdk.util.Strings;
import com.dranevik.sdk.util.Widgets;

/**
 * Acts as the click, long-click and drag listener for its own inflated views. The single instance
 * is obtained through getInstance.
 */
@SuppressLint("NewApi")
class UIManager implements OnClickListener, OnDragListener,
        OnLongClickListener {

    /**
     * Created lazily by the first getInstance call, so the Context passed to later calls is
     * ignored.
     */
    private static UIManager sInstance;

    /**
     * Starts as the construction context and is replaced by setVisibleActivity;
     * haveActivityAsContext, notifications and showHotPage all use whatever it holds at call time.
     */
    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * Shared by the button window and the wrapper window; adjustWindowParamsForHotButton,
     * resetWindowParams and the expand and collapse helpers each overwrite its size, position and,
     * in some cases, flags.
     */
    private LayoutParams mWindowParams;
    private View layoutHotButton;
    private ImageView imgHotButton;
    private int mDisplayHeight;
    private int mDisplayWidth;
    /**
     * Top-left corner of the button window in pixels. It is always stored after clamping to the
     * adjusted display bounds, and a value of 0 is treated as unset by initIntegers.
     */
    private int mHotButtonX;
    private int mHotButtonY;
    /**
     * Set once a drag crosses the inner screen bounds, so that later location and drop events of
     * the same drag are ignored.
     */
    private boolean mDraggingInterrupted;
    private View layoutHotOffer;
    private View layoutHotAccept;
    private int mWindowX;
    private int mWindowY;
    /**
     * Inner rectangle that keeps the button away from the screen edges;
     * createAdjustedDisplayDimens fills these from the display size.
     */
    private float mDisplayAdjustedWidth;
    private float mDisplayAdjustedHeight;
    private float mDisplayAdjustedZeroWidth;
    private float mDisplayAdjustedZeroHeight;
    /**
     * Only stored here for outside callers; mSubscribeToReminder is read by
     * ReminderBroadcastReceiver to choose between a notification and a HOT_STATE event.
     */
    private boolean mShowHotOfferImmediate;
    private boolean mSubscribeToReminder;
    private ModelHot_402 mCurrentHot;
    private Location mCurrentLocation;
    private int mBarcodeWidth;
    private int mBarcodeHeight;
    private AnimatorSet mHotAnimation;
    /**
     * Result of the SYSTEM_ALERT_WINDOW check made at construction. It selects the TYPE_PHONE
     * window type and lets the button appear without an Activity context.
     */
    private boolean mSystemHotButtonAllowedByDeveloper;
    private CheckBox chbInvisibleAppHotAllowed;
    /**
     * Updated from the offer panel's checkbox when the panel is hidden, or through
     * setInvisibleAppHotAllowed; showHotButton consults it while the app is not visible.
     */
    private boolean mInvisibleAppHotAllowedByUser;
    /**
     * Set once the offer panel has been shown. While it is true, showHotButton skips the first of
     * its rejection checks, and the early button-only path is never taken.
     */
    private boolean mHotShownWithinApp;
    private boolean mAppVisible;
    private HomeWatcher mHomeWatcher;
    private Targeting_402.InvisibleAppHotType mInvisibleAppAllowedHotType;
    private WindowWrapper windowWrapper;
    /**
     * Set by every posted status or UI event and cleared at the start of each showHotButton, so
     * checkValidHotIsShownAndShowIfNot does not re-show a hot the user has already acted on.
     */
    private boolean mInteractedWithUser;

    /**
     * The order matters: the permission flag must be known before configureWindowParams picks the
     * window type, and the window manager must exist before initIntegers measures the display. Any
     * exception is printed and stops the remaining steps, leaving later fields null; the null
     * guards in the show and hide methods then return early.
     */
    private UIManager(Context ctx) {
        mContext = ctx;

        try {
            initPermissions(ctx);
            initWindowManager(ctx);
            initHotButton(ctx);
            initHotOffer(ctx);
            initHotAccept(ctx);
            initWindowWrapper(ctx);
            initHomeKeyWatcher(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initPermissions(Context ctx) {
        mSystemHotButtonAllowedByDeveloper = systemHotButtonAllowed(ctx);
    }

    private void initWindowManager(Context ctx) {
        // Looks up the window service by its literal name, and configureWindowParams then measures
        // the display through it.
        mWindowManager = (WindowManager) ctx.getSystemService("window");
        configureWindowParams();
    }

    /**
     * A Home press removes all three overlays. A recent-apps press arrives as onHomeLongPressed
     * and is ignored.
     */
    private void initHomeKeyWatcher(final Context ctx) {
        mHomeWatcher = new HomeWatcher(ctx);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                hideAll();
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();

    }

    private void initWindowWrapper(final Context ctx) {
        windowWrapper = new WindowWrapper(ctx, this);
    }

    /**
     * Not synchronized. If the process was started fresh, for example by the reminder alarm, the
     * new instance has no current hot until a setter supplies one.
     */
    static UIManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new UIManager(ctx);
        }
        return sInstance;
    }

    /**
     * All four views route to onClick, which dispatches on the view id.
     */
    private void initHotAccept(Context ctx) {
        layoutHotAccept = Widgets.inflate(ctx, R.layout.layout_hot_accept);
        layoutHotAccept.findViewById(R.id.layoutOutlet).setOnClickListener(this);
        layoutHotAccept.findViewById(R.id.btnHotUsed).setOnClickListener(this);
        layoutHotAccept.findViewById(R.id.btnNeedHelp).setOnClickListener(this);
        layoutHotAccept.findViewById(R.id.btnSaveHot).setOnClickListener(this);
    }

    private void initHotOffer(Context ctx) {
        layoutHotOffer = Widgets.inflate(ctx, R.layout.layout_hot_offer);
        chbInvisibleAppHotAllowed = (CheckBox) layoutHotOffer.findViewById(R.id.chbInvisibleAppHotAllowed);
        layoutHotOffer.findViewById(R.id.layoutGetHot).setOnClickListener(this);
        layoutHotOffer.findViewById(R.id.btnReminder).setOnClickListener(this);
        layoutHotOffer.findViewById(R.id.btnNotInteresting).setOnClickListener(this);
        layoutHotOffer.findViewById(R.id.btnNeverEver).setOnClickListener(this);
    }

    /**
     * Differs from handleNotInterestingClick only in the event type it posts; both post Rejected
     * as the status.
     */
    private void handleDisableSuchProposalsClick() {
        hideHotOffer();
        sendHotStatus(Status.Rejected);
        sendHotEvent(Type.NeverEverPress);
    }

    private void handleNotInterestingClick() {
        hideHotOffer();
        sendHotStatus(Status.Rejected);
        sendHotEvent(Type.RejectPress);
    }

    /**
     * No status is posted here, only the RemindPress event; the alarm set by setupReminder fires
     * about 10 minutes later.
     */
    private void handleRemindMeClick() {
        hideHotOffer();
        setupReminder();
        sendHotEvent(Type.RemindPress);
    }

    /**
     * The hot button's id is tested on its own. It matches none of the ids in the following chain,
     * so a single click reaches only one handler.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_hot) {
            hideHotButton();
            showHotOffer();
        }

        if (id == R.id.layoutGetHot) {
            handleShowHotAcceptClick();
        } else

            if (id == R.id.btnReminder) {
                handleRemindMeClick();
            } else

                if (id == R.id.btnNotInteresting) {
                    handleNotInterestingClick();
                } else

                    if (id == R.id.btnNeverEver) {
                        handleDisableSuchProposalsClick();
                    } else

                        if (id == R.id.layoutOutlet) {
                            handleOutletClick();
                        } else

                            if (id == R.id.btnHotUsed) {
                                handleHotUsedClick();
                            } else

                                if (id == R.id.btnNeedHelp) {
                                    handleNeedHelpClick();
                                } else

                                    if (id == R.id.btnSaveHot) {
                                        handleSaveHotClick();
                                    }
    }

    /**
     * Save behaves exactly like Need help: the accept panel is closed and the hot's page is
     * opened.
     */
    private void handleSaveHotClick() {
        handleNeedHelpClick();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onLongClick(View v) {
        // Returns false, so the long click is not consumed, when the button is not currently on
        // screen.
        if (!Commons.trueAll(Commons.notNull(imgHotButton), imgHotButton.isShown())) {
            return false;
        }

        // The drag listener is attached to the surrounding layout rather than the image. The image
        // is hidden so that only the drag shadow is visible while the drag runs.
        mDraggingInterrupted = false;
        layoutHotButton.setOnDragListener(this);
        DragShadowBuilder shadowBuilder = new DragShadowBuilder(imgHotButton);
        imgHotButton.startDrag(null, shadowBuilder, imgHotButton, 0);
        imgHotButton.setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onDrag(View v, DragEvent event) {
        // ACTION_DRAG_STARTED expands the button window to full screen so that drag events arrive
        // from anywhere on the display. When the pointer leaves the inner bounds, the drag is cut
        // short and the button is placed at the clamped point. For example, on a 1080-pixel-wide
        // display the left limit is 54, so a location event at x=40 interrupts the drag and the
        // button's x is clamped to 54. Any other action, such as ACTION_DRAG_ENDED, returns false.
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                expandHotButtonLayout();
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                if (mDraggingInterrupted) {
                    return false;
                }

                if (checkIntersectsScreenBounds(eventX, eventY)) {
                    layoutHotButton.setOnDragListener(null);
                    mDraggingInterrupted = true;
                    updateHotButtonPosition(eventX, eventY);
                }
                return true;
            case DragEvent.ACTION_DROP:
                if (mDraggingInterrupted) {
                    return false;
                }

                updateHotButtonPosition(eventX, eventY);
                return true;
        }
        return false;
    }

    /**
     * Called for both the Home key and the Back key.
     */
    protected void hideAll() {
        hideHotButton();
        hideHotOffer();
        hideHotAccept();
    }

    private boolean checkIntersectsScreenBounds(int x, int y) {

        // True when the point lies outside the rectangle from (zeroWidth, zeroHeight) to
        // (adjustedWidth, adjustedHeight).
        return Commons.trueAny(x < mDisplayAdjustedZeroWidth,
                x > mDisplayAdjustedWidth, y < mDisplayAdjustedZeroHeight,
                y > mDisplayAdjustedHeight);

    }

    /**
     * The clamped position must be stored first, because collapseHotButtonLayout copies
     * mHotButtonX and mHotButtonY into the window params.
     */
    private void updateHotButtonPosition(final int eventX, final int eventY) {
        setHotButtonPosition(eventX, eventY);
        collapseHotButtonLayout();
        imgHotButton.setVisibility(View.VISIBLE);
        sendHotButtonPosition();
    }

    /**
     * Shrinks the window back to the button's own size at its stored position, undoing
     * expandHotButtonLayout.
     */
    private void collapseHotButtonLayout() {
        mWindowParams.height = LayoutParams.WRAP_CONTENT;
        mWindowParams.width = LayoutParams.WRAP_CONTENT;
        mWindowParams.x = mHotButtonX;
        mWindowParams.y = mHotButtonY;
        layoutHotButton.setLayoutParams(new WindowManager.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mWindowManager.updateViewLayout(layoutHotButton, mWindowParams);
    }

    /**
     * Full-screen size at the origin lets the drag listener receive events over the whole display
     * during the drag.
     */
    private void expandHotButtonLayout() {
        mWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        mWindowParams.height = WindowManager.LayoutParams.FILL_PARENT;
        mWindowParams.x = 0;
        mWindowParams.y = 0;
        layoutHotButton.setLayoutParams(new WindowManager.LayoutParams());
        mWindowManager.updateViewLayout(layoutHotButton, mWindowParams);
    }

    private int getAdjustedYPosition(int eventY) {
        // Centers the button on the pointer, then clamps its top edge. With a 1920-pixel-high
        // display and a 100-pixel button, eventY=1800 gives 1750, which is capped to 1440;
        // eventY=50 gives 0, which is raised to 96.
        int y = eventY - imgHotButton.getHeight() / 2;

        if (y > mDisplayAdjustedHeight) {
            y = (int) mDisplayAdjustedHeight;
        }
        if (y < mDisplayAdjustedZeroHeight) {
            y = (int) mDisplayAdjustedZeroHeight;
        }
        return y;
    }

    private int getAdjustedXPosition(int eventX) {
        // Same centering and clamping as the Y case. With a 1080-pixel-wide display and an
        // 80-pixel button, eventX=1070 gives 1030, which is capped to 1026.
        int x = eventX - imgHotButton.getWidth() / 2;

        if (x > mDisplayAdjustedWidth) {
            x = (int) mDisplayAdjustedWidth;
        }
        if (x < mDisplayAdjustedZeroWidth) {
            x = (int) mDisplayAdjustedZeroWidth;
        }
        return x;
    }

    /**
     * The offer panel must be removed first, because both panels are hosted in the same wrapper
     * window.
     */
    private void handleShowHotAcceptClick() {
        hideHotOffer();
        showHotAccept();
    }

    private void handleNeedHelpClick() {
        hideHotAccept();
        // Needs mCurrentHot to be non-null, since the URL is built from its code.
        showHotPage(HotUtils.buildUrl(mContext, mCurrentHot.code));
    }

    private void handleHotUsedClick() {
        sendHotStatus(Status.Used);
        hideHotAccept();
    }

    private void handleOutletClick() {
    }

    /**
     * Posts the event's numeric id, then marks the user as having interacted.
     */
    private void sendHotEvent(Type eventType) {
        BusProvider.getBus().post(
                new FSMDelegateEvent(FSMDelegateEvent.Type.UI_EVENT,
                        eventType.id()));
        mInteractedWithUser = true;
    }

    private void sendHotStatus(com.dranevik.sdk.main.DataManager.ModelHotStatus.Status status) {
        BusProvider.getBus().post(
                new FSMDelegateEvent(FSMDelegateEvent.Type.HOT_STATUS, status));
        mInteractedWithUser = true;
    }

    private void sendHotButtonPosition() {
        BusProvider.getBus().post(
                new FSMDelegateEvent(
                        FSMDelegateEvent.Type.HOT_BUTTON_POSITION_CHANGED, new Point(
                        mHotButtonX, mHotButtonY)));
    }

    private void initHotButton(Context ctx) {
        layoutHotButton = Widgets.inflate(ctx, R.layout.layout_hot_button);

        imgHotButton = (ImageView) layoutHotButton.findViewById(R.id.img_hot);
        imgHotButton.setOnClickListener(this);
        imgHotButton.setOnLongClickListener(this);

        mHotAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(ctx,
                R.animator.fade_in_fade_out);
    }

    /**
     * initIntegers runs first because it computes mWindowX and mWindowY, which are read here.
     * Without the overlay permission the type stays at the LayoutParams default application type,
     * which needs an Activity window token; this is why showButtonWidget catches
     * BadTokenException.
     */
    private void configureWindowParams() {
        initIntegers();

        mWindowParams = new LayoutParams();
        mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowParams.height = WindowManager.LayoutParams.FILL_PARENT;
        mWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        mWindowParams.x = mWindowX;
        mWindowParams.y = mWindowY;
        mWindowParams.format = PixelFormat.TRANSLUCENT;

        if (mSystemHotButtonAllowedByDeveloper) {
            mWindowParams.type = LayoutParams.TYPE_PHONE;
        }

        // FLAG_NOT_TOUCH_MODAL lets touches outside the window pass to the windows behind it, and
        // FLAG_NOT_FOCUSABLE keeps key input with the app.
        mWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    /**
     * Runs again on every setVisibleActivity, so the display bounds are re-measured each time. The
     * defaults of 64 dp down and 24 dp across are applied only while a coordinate checks as 0
     * through Commons.Num.isValue. Dragged positions are clamped to at least the nonzero inner
     * margin, so they survive a re-run.
     */
    private void initIntegers() {
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mDisplayHeight = metrics.heightPixels;
        mDisplayWidth = metrics.widthPixels;
        createAdjustedDisplayDimens(mDisplayWidth, mDisplayHeight);

        if (Commons.Num.isValue(mHotButtonY, 0)) {
            mHotButtonY = Pixels.dpToPx(mContext, 64);
        }
        if (Commons.Num.isValue(mHotButtonX, 0)) {
            mHotButtonX = Pixels.dpToPx(mContext, 24);
        }

        mBarcodeWidth = Pixels.dpToPx(mContext, 260);
        mBarcodeHeight = Pixels.dpToPx(mContext, 100);

        mWindowX = Pixels.dpToPx(mContext, 0);
        mWindowY = Pixels.dpToPx(mContext, 0);
    }

    /**
     * Leaves a 5% margin on the left, right and top, and a 25% margin at the bottom. For a
     * 1080×1920 display, x ranges over 54–1026 and y over 96–1440.
     */
    private void createAdjustedDisplayDimens(int originalDisplayWidth, int originalDisplayHeight) {
        float indent = 0.05f;
        mDisplayAdjustedWidth = originalDisplayWidth * (1 - indent);
        mDisplayAdjustedHeight = originalDisplayHeight * (1 - indent * 5);
        mDisplayAdjustedZeroWidth = originalDisplayWidth * indent;
        mDisplayAdjustedZeroHeight = originalDisplayHeight * indent;
    }

    /**
     * Returns without showing anything when a required object is missing. It also returns when the
     * app is hidden and any of these holds: the offer was not yet shown in-app and the type is
     * neither SystemHotButton nor AllAllowed; the type is AllForbidden; the user has not allowed
     * it and the type is neither of those two; or the overlay permission is missing and the type
     * needs a system button.
     */
    @SuppressLint("NewApi")
    void showHotButton() {
        // Не показываем, если выполняется одно из следующих условий
        if (Commons.isNullSome(mWindowManager, mWindowParams, layoutHotButton,
                imgHotButton, mHotAnimation, mCurrentHot) ||

                Commons.falseAll(mAppVisible, mHotShownWithinApp,
                        mInvisibleAppAllowedHotType == InvisibleAppHotType.SystemHotButton,
                        mInvisibleAppAllowedHotType == InvisibleAppHotType.AllAllowed) ||

                Commons.trueAll(!mAppVisible, mInvisibleAppAllowedHotType == InvisibleAppHotType.AllForbidden) ||

                Commons.falseAll(mAppVisible, mInvisibleAppHotAllowedByUser,
                        mInvisibleAppAllowedHotType == InvisibleAppHotType.SystemHotButton,
                        mInvisibleAppAllowedHotType == InvisibleAppHotType.AllAllowed) ||

                Commons.trueAll(
                        !mAppVisible,
                        !mSystemHotButtonAllowedByDeveloper,
                        Commons.trueAny(mInvisibleAppAllowedHotType == InvisibleAppHotType.ApprovedByUserSystemHotButton,
                                mInvisibleAppAllowedHotType == InvisibleAppHotType.SystemHotButton))) {
            return;
        }

        // Resets the interaction flag, so that a hot shown from here can later be re-shown by
        // checkValidHotIsShownAndShowIfNot until the user acts on it.
        boolean shown = mInteractedWithUser = false;
        // Given the first rejection check above, this branch is reached only while the app is
        // visible, so an in-app button is enough.
        if (Commons.falseAll(mHotShownWithinApp,
                mInvisibleAppAllowedHotType == InvisibleAppHotType.SystemHotButton,
                mInvisibleAppAllowedHotType == InvisibleAppHotType.AllAllowed)) {
            shown = showButtonWidget();
        } else {
            // Приложение не видимо
            if (!mAppVisible) {

                // A notification is used for ApprovedByUserSystemNotification, or for AllAllowed
                // when there is no overlay permission.
                if (Commons
                        .trueAny(mInvisibleAppAllowedHotType == InvisibleAppHotType.ApprovedByUserSystemNotification,
                                Commons.trueAll(mInvisibleAppAllowedHotType == InvisibleAppHotType.AllAllowed, !mSystemHotButtonAllowedByDeveloper))) {
                    shown = showHotNotification(mContext, mCurrentHot,
                            mCurrentLocation, false);
                }

                if (Commons
                        .trueAny(mInvisibleAppAllowedHotType == InvisibleAppHotType.ApprovedByUserSystemHotButton,
                                mInvisibleAppAllowedHotType == InvisibleAppHotType.SystemHotButton)) {
                    shown = showButtonWidget();
                }

                // With the permission, the button is tried first and a notification is the
                // fallback. Without it, this returns before Notified is posted, though the
                // notification for that case was already posted above.
                if (mInvisibleAppAllowedHotType == InvisibleAppHotType.AllAllowed) {
                    if (mSystemHotButtonAllowedByDeveloper) {
                        shown = showButtonWidget();
                        if (!shown) {
                            shown = showHotNotification(mContext, mCurrentHot,
                                    mCurrentLocation, false);
                        }
                    } else {
                        return;
                    }
                }
            } else {

                // In the visible app the button is always tried first; a notification is added
                // only when the button fails and the type allows notifications.
                shown = showButtonWidget();

                if (!shown
                        && Commons
                                .trueAny(mInvisibleAppAllowedHotType == InvisibleAppHotType.ApprovedByUserSystemNotification,
                                        mInvisibleAppAllowedHotType == InvisibleAppHotType.AllAllowed)) {
                    shown = showHotNotification(mContext, mCurrentHot,
                            mCurrentLocation, false);
                }
            }
        }
        // Notified is posted only when a button or notification actually went out.
        if (shown) {
            sendHotStatus(Status.Notified);
        }

    }

    /**
     * Needs either an Activity context, which supplies a window token, or the overlay permission.
     * Returns false when neither is present or the window is refused, so showHotButton can fall
     * back to a notification.
     */
    private boolean showButtonWidget() {
        if (Commons.trueAny(haveActivityAsContext(),
                mSystemHotButtonAllowedByDeveloper)) {

            // Any attached copy of the button is removed first, because adding a view that is
            // already attached to the window manager throws.
            if (Commons.trueAll(Commons.notNull(imgHotButton),
                    imgHotButton.isShown())) {
                hideHotButton();
            }

            try {
                adjustWindowParamsForHotButton();
                imgHotButton.setVisibility(View.VISIBLE);
                mHotAnimation.setTarget(imgHotButton);
                mHotAnimation.start();
                mWindowManager.addView(layoutHotButton, mWindowParams);
                Sounds.playDefaultRingtone(mContext);
                return true;
            } catch (BadTokenException e) {
                // Окно не удалось добавить - кнопка не показана
                return false;
            }
        }
        return false;
    }

    /**
     * Replaces the flags from configureWindowParams with FLAG_NOT_FOCUSABLE alone, so the small
     * button window never takes key focus.
     */
    private void adjustWindowParamsForHotButton() {
        mWindowParams.height = LayoutParams.WRAP_CONTENT;
        mWindowParams.width = LayoutParams.WRAP_CONTENT;
        mWindowParams.x = mHotButtonX;
        mWindowParams.y = mHotButtonY;
        mWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * Without FLAG_NOT_FOCUSABLE the full-screen wrapper window can take focus, which is how
     * WindowWrapper receives the Back key.
     */
    private void resetWindowParams() {
        mWindowParams.height = LayoutParams.FILL_PARENT;
        mWindowParams.width = LayoutParams.FILL_PARENT;
        mWindowParams.x = mWindowX;
        mWindowParams.y = mWindowY;
        mWindowParams.flags = LayoutParams.FLAG_ALT_FOCUSABLE_IM;
    }

    private boolean systemHotButtonAllowed(Context ctx) {
        return havePermissionForSystemAlert(ctx);
    }

    private boolean havePermissionForSystemAlert(Context ctx) {
        return Permissions.checkPermission(ctx,
                Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    private boolean haveActivityAsContext() {
        return Commons.notNullInstanceOf(Activity.class, mContext);
    }

    /**
     * Also used right before re-adding the button. isShown is false once the view is detached, so
     * calling this twice is harmless.
     */
    void hideHotButton() {
        if (Commons.trueAny(Commons.isNull(mWindowManager),
                Commons.isNull(layoutHotButton),
                Commons.isNull(imgHotButton))) {
            return;
        }

        // Скрываем изображение, только если оно действительно видимо.
        if (layoutHotButton.isShown()) {
            imgHotButton.clearAnimation();
            mWindowManager.removeViewImmediate(layoutHotButton);
        }

    }

    /**
     * Needs a current hot. Back from this panel only closes it, because keepBackstack is set to
     * false. Each display posts Viewed and HOT_SHOWN_WITHIN_APP and sets mHotShownWithinApp, which
     * relaxes the checks in showHotButton.
     */
    void showHotOffer() {
        if (Commons.trueAny(Commons.isNull(mWindowManager),
                Commons.isNull(windowWrapper), Commons.isNull(layoutHotOffer),
                Commons.isNull(mCurrentHot))) {
            return;
        }

        // Скрываем изображение, только если оно действительно видимо.
        if (Commons.trueAll(Commons.notNull(windowWrapper),
                Commons.notNull(layoutHotOffer)) && layoutHotOffer.isShown()) {
            hideHotOffer();
        }

        checkNeedUserApprove();

        // Window params are reset to full screen and focusable before the wrapper is added.
        // showHotAccept later reuses them as left here.
        fillHotOfferData();
        resetWindowParams();
        windowWrapper.setKeepBackstack(false);
        windowWrapper.addView(layoutHotOffer, -1, -1);
        mWindowManager.addView(windowWrapper, mWindowParams);
        sendHotStatus(Status.Viewed);
        mHotShownWithinApp = true;
        sendHotShownWithinApp(true);
    }

    /**
     * Only ever makes the checkbox visible and never hides it, so once shown it stays visible for
     * later hots.
     */
    private void checkNeedUserApprove() {
        if (Commons
                .trueAny(mInvisibleAppAllowedHotType == InvisibleAppHotType.ApprovedByUserSystemHotButton,
                        mInvisibleAppAllowedHotType == InvisibleAppHotType.ApprovedByUserSystemNotification)) {
            chbInvisibleAppHotAllowed.setVisibility(View.VISIBLE);
        }
    }

    private static void sendHotShownWithinApp(boolean shown) {
        BusProvider.getBus().post(
                new FSMDelegateEvent(FSMDelegateEvent.Type.HOT_SHOWN_WITHIN_APP,
                        shown));
    }

    /**
     * Setting keepBackstack to true makes Back from the accept panel close it and then reopen the
     * offer panel.
     */
    private void showHotAccept() {
        if (Commons.trueAny(Commons.isNull(mWindowManager),
                Commons.isNull(layoutHotAccept))) {
            return;
        }

        // Скрываем изображение, только если оно действительно видимо.
        if (layoutHotAccept.isShown()) {
            hideHotAccept();
        }

        fillHotAcceptData();

        windowWrapper.setKeepBackstack(true);
        windowWrapper.addView(layoutHotAccept, -1, -1);
        mWindowManager.addView(windowWrapper, mWindowParams);
    }

    /**
     * With no current hot, the panel is closed instead of filled. Address and indoor direction are
     * written only when non-empty, so an empty value leaves the text from an earlier hot in place.
     * Any exception stops filling and leaves the panel partly updated.
     */
    private void fillHotAcceptData() {
        try {
            if (Commons.isNull(mCurrentHot)) {
                hideHotAccept();
            } else {
                TextView txtPublicName = (TextView) layoutHotAccept
                        .findViewById(R.id.txtSeller);
                String publicName = mCurrentHot.publicName;
                if (Commons.notNullAll(txtPublicName, publicName)) {
                    txtPublicName.setText(publicName);
                }

                TextView txtDistance = (TextView) layoutHotAccept
                        .findViewById(R.id.txtDistance);
                String distance = HotUtils.getFormattedDistanceToHot(mContext,
                        mCurrentHot, mCurrentLocation);
                if (Commons.notNullAll(txtDistance, distance)) {
                    txtDistance.setText(distance);
                }

                String direction = mCurrentHot.directionInside;
                String address = mCurrentHot.address;
                if (Strings.notEmpty(address)) {
                    TextView txtAddress = (TextView) layoutHotAccept
                            .findViewById(R.id.txtOutletAddress);
                    txtAddress.setText(address);
                }

                if (Strings.notEmpty(direction)) {
                    TextView txtIndoor = (TextView) layoutHotAccept
                            .findViewById(R.id.txtOutletIndoor);
                    txtIndoor.setText(direction);
                }

                TextView txtDiscount = (TextView) layoutHotAccept
                        .findViewById(R.id.txtFinalTime);
                String discount = HotUtils.getFormattedAcceptDiscount(
                        mContext, mCurrentHot);
                if (Commons.notNull(discount)) {
                    txtDiscount.setText(discount);
                }

                ImageView imgBarcode = (ImageView) layoutHotAccept
                        .findViewById(R.id.imgBarcode);

                TextView txtBarcode = (TextView) layoutHotAccept
                        .findViewById(R.id.txtCode);

                // Renders the barcode into imgBarcode and the code text into txtCode, at the
                // dp-derived size set up in initIntegers.
                HotUtils.formatBarcodeValue(mCurrentHot, mContext,
                        mBarcodeHeight, mBarcodeWidth, imgBarcode, txtBarcode);

            }
        } catch (Exception e) {
        }
    }

    private void hideHotAccept() {
        if (Commons.trueAny(Commons.isNull(mWindowManager),
                Commons.isNull(layoutHotAccept))) {
            return;
        }

        // The children are cleared even when the wrapper is not attached, because a panel that
        // still has a parent cannot be added to the wrapper again.
        windowWrapper.removeAllViews();
        if (windowWrapper.isShown()) {
            mWindowManager.removeViewImmediate(windowWrapper);
        }

    }

    /**
     * Each field is written only when HotUtils returns a non-null value; otherwise the previous
     * text stays. Exceptions are swallowed, as in fillHotAcceptData.
     */
    private void fillHotOfferData() {
        try {
            if (Commons.isNull(mCurrentHot)) {
                return;
            }
            TextView txtSeller = (TextView) layoutHotOffer
                    .findViewById(R.id.txtSeller);
            String publicName = mCurrentHot.publicName;
            if (Commons.notNull(publicName)) {
                txtSeller.setText(publicName);
            }

            TextView txtDistance = (TextView) layoutHotOffer
                    .findViewById(R.id.txtDistance);

            String distance = HotUtils.getFormattedDistanceToHot(mContext,
                    mCurrentHot, mCurrentLocation);
            if (Commons.notNull(distance)) {
                txtDistance.setText(distance);
            }

            TextView txtHotBonus = (TextView) layoutHotOffer
                    .findViewById(R.id.txtHotBonus);

            String bonus = HotUtils.getFormattedBonus(mContext, mCurrentHot);
            if (Commons.notNull(bonus)) {
                txtHotBonus.setText(bonus);
            }

            TextView txtFinalTime = (TextView) layoutHotOffer
                    .findViewById(R.id.txtFinalTime);

            String finalTime = HotUtils.getFormattedFinalTime(mContext,
                    mCurrentHot);
            if (Commons.notNull(finalTime)) {
                txtFinalTime.setText(finalTime);
            }

            TextView txtCompensation = (TextView) layoutHotOffer
                    .findViewById(R.id.txtCompensation);

            SpannableStringBuilder compensation = HotUtils
                    .getFormattedCompensation(mContext, mCurrentHot);
            if (Commons.notNull(compensation)) {
                txtCompensation.setText(compensation);
            }
        } catch (Exception e) {
        }
    }

    void hideHotOffer() {
        if (Commons.trueAny(Commons.isNull(mWindowManager),
                Commons.isNull(windowWrapper), Commons.isNull(layoutHotOffer))) {
            return;
        }
        // Uses the same removal steps as hideHotAccept, since both panels share the wrapper.
        windowWrapper.removeAllViews();

        if (windowWrapper.isShown()) {
            mWindowManager.removeViewImmediate(windowWrapper);
        }

        // When the checkbox is not GONE, its state is recorded and posted on every close, whether
        // by reject, remind, accept, Home or Back.
        if (chbInvisibleAppHotAllowed.getVisibility() == View.GONE) {
            return;
        }

        boolean allAllowed = chbInvisibleAppHotAllowed.isChecked();

        mInvisibleAppHotAllowedByUser = allAllowed;

        sendHotInvisibleAppAllowed(mInvisibleAppHotAllowedByUser);

    }

    private static void sendHotInvisibleAppAllowed(boolean allAllowed) {
        BusProvider
                .getBus()
                .post(new FSMDelegateEvent(
                        FSMDelegateEvent.Type.INVISIBLE_APP_HOT_ALLOWED_CHANGED,
                        allAllowed));

    }

    /**
     * Cancelling before setting replaces any pending reminder, so repeated presses leave only one
     * alarm. ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device
     * when it fires.
     */
    private void setupReminder() {
        AlarmManager am = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getReminderPendingIntent();
        long triggerTime = SystemClock.elapsedRealtime()
                + DateTime.Conversion.minutesToMillis(10);
        am.cancel(pendingIntent);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime,
                pendingIntent);
    }

    /**
     * The same target class and request code give the same PendingIntent each time, which lets
     * cancel find the earlier alarm. FLAG_CANCEL_CURRENT replaces any existing one.
     */
    private PendingIntent getReminderPendingIntent() {
        Intent intent = new Intent(mContext, ReminderBroadcastReceiver.class);
        return PendingIntent.getBroadcast(mContext, 256, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    ModelHot_402 getCurrentHot() {
        return mCurrentHot;
    }

    void setCurrentHot(ModelHot_402 currentHot) {
        mCurrentHot = currentHot;
    }

    Location getCurrentLocation() {
        return mCurrentLocation;
    }

    void setCurrentLocation(Location currentLocation) {
        mCurrentLocation = currentLocation;
    }

    public void setShowHotOfferImmediate(boolean showHotOfferImmediate) {
        this.mShowHotOfferImmediate = showHotOfferImmediate;
    }

    public boolean getShowHotOfferImmediate() {
        return mShowHotOfferImmediate;
    }

    public void setSubscribeToHotStateReminder(boolean subscribeToReminder) {
        this.mSubscribeToReminder = subscribeToReminder;
    }

    public boolean getSubscribeToHotStateReminder() {
        return mSubscribeToReminder;
    }

    /**
     * Both coordinates are centered and clamped exactly as they are for a drag.
     */
    void setHotButtonPosition(int x, int y) {
        mHotButtonX = getAdjustedXPosition(x);
        mHotButtonY = getAdjustedYPosition(y);
    }

    void setInvisibleAppAllowedHotType(InvisibleAppHotType hotType) {
        this.mInvisibleAppAllowedHotType = hotType;
    }

    void setHotShownWithinApp(boolean shown) {
        this.mHotShownWithinApp = shown;
    }

    /**
     * A change in visibility may bring back a hot that is still valid but not on screen.
     */
    void notifyAppVisible(boolean visible) {
        this.mAppVisible = visible;
        checkValidHotIsShownAndShowIfNot();
    }

    private void checkValidHotIsShownAndShowIfNot() {
        // Nothing is done if any of the three overlays is already showing.
        if (Commons.notNull(imgHotButton) && imgHotButton.isShown()
                || Commons.notNull(layoutHotOffer) && layoutHotOffer.isShown()
                || Commons.notNull(layoutHotAccept) && layoutHotAccept.isShown()) {
            return; // Уже показан Хот, всё нормально.
        }

        if (mInteractedWithUser) {
            return; // Если уже проигнорировали или отложили, то не появится
                    // повторно.
        }

        // Shows the button only when there is a current hot and HotUtils reports it valid for the
        // current location.
        if (Commons.trueAll(
                Commons.notNull(mCurrentHot),
                HotUtils.isHotValidByTimeAndDistance(mContext, mCurrentHot,
                        mCurrentLocation, 10))) {
            showHotButton();
        }
    }

    /**
     * Only removes the floating button; the offer and accept panels are left as they are.
     */
    void hideHotIfShownButNotValid() {
        if (!HotUtils.isHotValidByTimeAndDistance(mContext, mCurrentHot,
                mCurrentLocation, 1)) {
            hideHotButton();
        }
    }

    void setInvisibleAppHotAllowed(boolean allAllowed) {
        this.mInvisibleAppHotAllowedByUser = allAllowed;
    }

    /**
     * Rebuilds the window manager and window params from the activity, so that later windows get
     * its token. The views inflated at construction are kept.
     */
    void setVisibleActivity(Activity activity) {
        mContext = activity;
        initWindowManager(activity);
    }

    String getHotOfferText() {
        return HotUtils.getDetailsForHotNotification(mContext, mCurrentHot,
                mCurrentLocation);
    }

    public String getHotUrl() {
        return HotUtils.buildUrl(mContext, mCurrentHot.code);
    }

    /**
     * Static, so the reminder receiver can call it. Returns true whenever a hot is given; it does
     * not check whether the system actually displayed the notification. The remind flag chooses a
     * title based on the hot's final time instead of the standard welcome text.
     */
    private static boolean showHotNotification(Context ctx, ModelHot_402 hot,
            Location location, boolean remind) {
        boolean shown = false;
        if (Commons.notNull(hot)) {
            String title = remind ? HotUtils.getWelcomeForHotRemindNotification(
                    ctx, hot.finalTime)
                    : ctx.getString(R.string.hot_notification_welcome);
            String url = HotUtils.buildUrl(ctx, hot.code);
            String text = HotUtils.getDetailsForHotNotification(ctx, hot,
                    location);
            Notifications.showNotification(ctx, title, text,
                    Notifications.getPendingIntentForUrl(ctx, url));
            shown = true;
        }
        return shown;
    }

    /**
     * Runs when the reminder alarm fires. It either shows a reminder notification or, when the app
     * subscribed, posts a HOT_STATE event carrying the offer text and URL. Errors and runtime
     * exceptions are swallowed so that the broadcast never crashes the process.
     */
    public static class ReminderBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {

            try {

                UIManager uiManager = getInstance(context);

                ModelHot_402 hot = uiManager.getCurrentHot();
                Location location = uiManager.getCurrentLocation();

                boolean subscribeToHotStateReminder = uiManager
                        .getSubscribeToHotStateReminder();

                if (Commons.notNull(hot)) {
                    if (!subscribeToHotStateReminder) {
                        showHotNotification(context, hot, location, true);
                    } else {
                        sendHotStateToRemind(uiManager.getHotOfferText(),
                                uiManager.getHotUrl());
                    }
                }
            } catch (Error e) {
            } catch (RuntimeException e) {
            }
        }

        private static void sendHotStateToRemind(String text, String url) {
            BusProvider
                    .getBus()
                    .post(new FSMDelegateEvent(FSMDelegateEvent.Type.HOT_STATE,
                            new HotState(text, url)));

        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity. Nothing happens
     * when no app can open the URL.
     */
    private void showHotPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Infers Home and recent-apps presses from the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS
     * broadcasts.
     */
    private static class HomeWatcher {
        public interface OnHomePressedListener {
            public void onHomePressed();

            public void onHomeLongPressed();
        }

        class InnerReceiver extends BroadcastReceiver {
            final String SYSTEM_DIALOG_REASON_KEY = "reason";
            final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
            final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
            final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();
                    if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = intent
                                .getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                        // Other reasons, a missing extra, or a missing listener are ignored.
                        if (reason != null && mListener != null) {
                            if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                                mListener.onHomePressed();
                            } else if (reason
                                    .equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                                mListener.onHomeLongPressed();
                            }
                        }
                    }
                } catch (RuntimeException e) {
                } catch (Error e) {
                }

            }
        }

        private Context mContext;
        private IntentFilter mFilter;
        private OnHomePressedListener mListener;
        private InnerReceiver mReceiver;

        public HomeWatcher(Context context) {
            mContext = context;
            mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        /**
         * The receiver is created only here, so startWatch registers nothing until a listener has
         * been set.
         */
        public void setOnHomePressedListener(OnHomePressedListener listener) {
            mListener = listener;
            mReceiver = new InnerReceiver();
        }

        public void startWatch() {
            if (mReceiver != null) {
                // Registered on the application context, so the watch does not depend on the
                // activity that may have been passed in.
                mContext.getApplicationContext().registerReceiver(mReceiver,
                        mFilter);
            }
        }

    }

    /**
     * Container window for the offer and accept panels that turns the Back key into closing the
     * overlays.
     */
    public static class WindowWrapper extends LinearLayout {
        private UIManager mWindowDelegate;
        private boolean mKeepBackstack;

        public WindowWrapper(Context context, UIManager windowDelegate) {
            super(context);
            mWindowDelegate = windowDelegate;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                int action = e.getAction();
                // Uses the standard key-tracking pattern. The first DOWN starts tracking and is
                // consumed, and a tracked, uncancelled UP counts as a Back press. Repeated DOWN
                // events go to the superclass.
                if (Commons.trueAll(action == KeyEvent.ACTION_DOWN,
                        e.getRepeatCount() == 0)) {
                    getKeyDispatcherState().startTracking(e, this);
                    return true;
                } else if (action == KeyEvent.ACTION_UP) {
                    getKeyDispatcherState().handleUpEvent(e);
                    if (e.isTracking() && !e.isCanceled()) {
                        mWindowDelegate.hideAll();

                        // When keepBackstack is set (the accept panel), Back returns to the offer
                        // panel instead of closing everything.
                        if (mKeepBackstack) {
                            mWindowDelegate.showHotOffer();
                        }
                        return true;
                    }
                }
            }
            return super.dispatchKeyEvent(e);
        }

        /**
         * Private, but still callable from UIManager because nested-class members are accessible
         * to their enclosing class.
         */
        private void setKeepBackstack(boolean keepBackstack) {
            this.mKeepBackstack = keepBackstack;
        }
    }
}
