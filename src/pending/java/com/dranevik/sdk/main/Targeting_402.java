package com.dranevik.sdk.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.View;

import com.dranevik.sdk.util.Commons;
import com.dranevik.sdk.util.Logger;

/**
 * Точка входа SDK Targeting 402
 */
public class Targeting_402 {

    /**
     * Volatile so the unsynchronized null checks in getTestSuite and the wake-up receiver see a
     * machine published under the class lock in initStateMachine.
     */
    private static volatile Targeting_402_StateMachine sStateMachine;

    /**
     * Инициализация SDK. На неподдерживаемых версиях платформы ничего не делает.
     *
     * @param developerId - Персональный идентификатор разработчика приложения
     */
    public static void init(Context ctx, String developerId) {
        // Every Throwable is swallowed, so a failed init leaves sStateMachine null and a later
        // init call may try again.
        try {
            // Only API levels 15 through 22 pass; on 23 and above or below 15 the call returns
            // without creating a logger or state machine.
            if (!checkPlatformVersionForbidden()) {
                initLogger(ctx);
                initStateMachine(ctx, developerId);
            }
        } catch (Throwable t) {
            // ошибки инициализации не должны влиять на приложение
        }
    }

    /**
     * Returns true when the platform is outside the supported range, so callers proceed only on
     * false.
     */
    private static boolean checkPlatformVersionForbidden() {
        return Commons.trueAny(Build.VERSION.SDK_INT >= 23,
                Build.VERSION.SDK_INT < 15);
        // Android Marshmallow 6.0, API 23
    }

    private static void initLogger(Context ctx) {
        Logger.create(ctx, Logger.StorageType.INTERNAL);
    }

    /**
     * Создает и запускает машину состояний, если она еще не создана
     */
    private static void initStateMachine(Context ctx, String developerId) {
        // The class lock makes concurrent init calls create and start at most one machine; a
        // second call with another developerId is ignored.
        synchronized (Targeting_402.class) {
            if (!Commons.notNull(sStateMachine)) {
                sStateMachine = new Targeting_402_StateMachine(
                    Targeting_402_StateMachine.getInitialState(),
                    Targeting_402_StateMachine.getDefaultConfig(),
                        ctx, developerId
                );
                // Starting here, inside the lock, means the InitSdk transition runs once per
                // created machine and before any other thread can see it as started.
                sStateMachine.fire(Targeting_402_StateMachine.getStartTrigger());
            }
        }
    }

    /**
     * Флаг немедленного показа горячего предложения.
     */
    public static void setShowHotOfferImmediate(boolean showHotOfferImmediate) {
        StateMachineDelegate.setShowHotOfferImmediate(showHotOfferImmediate);
    }

    /**
     * Координаты кнопки горячего предложения.
     */
    public static void setHotButtonPosition(int x, int y) {
        StateMachineDelegate.setHotButtonPosition(x, y);
    }

    /**
     * Назначение коллбеков.
     */
    public static void setHotStateListener(HotStateListener listener) {
        StateMachineDelegate.setHotListener(listener);
    }

    /**
     * Подписывает на получение напоминаний о горячем предложении.
     */
    public static void subscribeToHotStateReminder(boolean subscribeToReminder) {
        StateMachineDelegate.subscribeToHotStateReminder(subscribeToReminder);
    }

    /**
     * Разрешенный тип показа горячего предложения, когда приложение невидимо.
     */
    public static void setInvisibleAppAllowedHotType(InvisibleAppHotType hotType) {
        StateMachineDelegate.setInvisibleAppAllowedHotType(hotType);
    }

    /**
     * Сообщает SDK, что приложение стало видимым.
     */
    public static void notifyAppVisible() {
        StateMachineDelegate.notifyAppVisible();
    }

    /**
     * Сообщает SDK, что приложение стало невидимым.
     */
    public static void notifyAppInvisible() {
        StateMachineDelegate.notifyAppInvisible();
    }

    /**
     * Позволяет указать видимую активити вручную.
     */
    public static void setVisibleActivity(Activity visibleActivity) {
        StateMachineDelegate.setVisibleActivity(visibleActivity);
    }

    /**
     * @return идентификатор экземпляра SDK
     */
    public static String getSDKInstanceId() {
        return StateMachineDelegate.getSDKInstanceId();
    }

    /**
     * API для отладки
     */
    public static void setForbidDebugMode(boolean forbidDebug) {
        StateMachineDelegate.setForbidDebugMode(forbidDebug);
    }

    /**
     * Набор средств для тестирования интеграции
     *
     * @return null если Targeting_402 не проинициализирован
     */
    public static Targeting_402_TestSuite getTestSuite() {
        // Checks only that a machine exists; whether it has left IDLE is not checked.
        return sStateMachine == null
                ? null
                : Targeting_402_TestSuite.getInstance();
    }

    /**
     * Приемник, инициализирующий SDK при пробуждении, в том числе по boot completed
     */
    private static class PrivateBroadcastReceiverWrapper {

        /**
         * Static and public so the platform can instantiate it by class name, though it sits
         * inside a private wrapper.
         */
        public static class WakeUpStateMachineBroadcastReceiver
                extends WakefulBroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // intent.getAction() may be null, which throws NullPointerException here and
                    // is swallowed by the catch below.
                    boolean withBootCompleted =
                            intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED);
                    // Only the first wake-up initializes; later ones find the machine already set
                    // and do nothing.
                    if (Commons.isNull(sStateMachine)) {
                        // Passes a null developerId, so a machine created from a broadcast carries
                        // no developer id in its SdkContext.
                        Targeting_402.init(context, null);
                        Logger.i(null, Logger.createParams(
                                "WithBootCompleted>" + withBootCompleted
                        ));
                    }
                } catch (Error | RuntimeException e) {
                    // исключения приемника игнорируются
                }
            }
        }
    }

    public static enum InvisibleAppHotType {
        ApprovedByUserSystemNotification,
        ApprovedByUserSystemHotButton,
        SystemHotButton,
        AllForbidden,
        AllAllowed;
    }

    public static class SocialNetworkAccess {

        private SocialNetwork mSocialNetwork;
        private String mAccessToken;
        private String mUserId;

        public SocialNetworkAccess() {
        }

        public SocialNetworkAccess(
                SocialNetwork socialNetwork,
                String accessToken,
                String userId
        ) {
            mSocialNetwork = socialNetwork;
            mAccessToken = accessToken;
            mUserId = userId;
        }

        public void passTokenData(
                SocialNetwork socialNetwork,
                String accessToken,
                String userId
        ) {
            mSocialNetwork = socialNetwork;
            mAccessToken = accessToken;
            mUserId = userId;
            // The token itself is never logged; only whether it is null, shown as "***" when
            // present.
            Logger.i(null, Logger.createParams(
                    "socialNetwork>" + socialNetwork,
                    "accessToken>" + (accessToken == null ? null : "***"),
                    "userId>" + userId
                )
            );
            // Saving happens only once all three values are set; a partial call still overwrites
            // the fields but persists nothing.
            if (Commons.notNullAll(mSocialNetwork, mAccessToken, mUserId)) {
                Logger.i("notNullAll", null);
                StateMachineDelegate.saveSocialNetworkAccess(this);
            }
        }

        public SocialNetwork getSocialNetwork() {
            return mSocialNetwork;
        }

        public String getAccessToken() {
            return mAccessToken;
        }

        public String getUserId() {
            return mUserId;
        }

        public static enum SocialNetwork {

            /**
             * The numeric ids are fixed per network and do not follow declaration order.
             */
            Facebook(3),
            VK(2);

            private final int mId;

            SocialNetwork(int i) {
                mId = i;
            }

            int id() {
                return mId;
            }
        }
    }

    /**
     * Слушатель состояний горячего предложения
     */
    public static interface HotStateListener {

        public void onHotNeedAppear(HotState hotState);

        public void onHotNeedDisappear(HotState hotState);

        public void onHotNeedDisappearSoon(HotState hotState);

        public void onHotReminderNeedAppear(HotState hotState);
    }

    /**
     * Состояние горячего предложения
     */
    public static class HotState implements Parcelable, View.OnClickListener {

        public static final String ACTION_HOT_STATE =
                "com.dranevik.sdk.ACTION_HOT_STATE";
        public static final String EXTRA_HOT_STATE =
                "extra_hot_state";
        public static final String EXTRA_FLAG_REMINDER =
                "extra_flag_reminder";

        private String mHotOfferText,
                       mHotUrl;

        HotState(String hotOfferText, String hotUrl) {
            mHotOfferText = hotOfferText;
            mHotUrl = hotUrl;
        }

        /**
         * Fields are always null at this point, so both values always come from the delegate's
         * current hot offer.
         */
        public HotState() {
            if (Commons.isNull(mHotOfferText)) {
                mHotOfferText = StateMachineDelegate.getHotOfferText();
            }

            if (Commons.isNull(mHotUrl)) {
                mHotUrl = StateMachineDelegate.getHotUrl();
            }
        }

        public void hotButtonAppeared(View hotButton) {
            // отображение кнопки
            if (Commons.notNullAll(mHotOfferText, hotButton)) {
                hotButton.setOnClickListener(this);
            }
        }

        public void hotButtonDisappeared() {

        }

        public void hotReminderAppeared(View hotReminder) {
            if (Commons.notNullAll(mHotOfferText, hotReminder)) {
                hotReminder.setOnClickListener(this);
            }
        }

        public void hotButtonUrgentAppeared(View hotButtonUrgent) {
            if (Commons.notNullAll(mHotOfferText, hotButtonUrgent)) {
                hotButtonUrgent.setOnClickListener(this);
            }
        }

        public String getHotOfferText() {
            return mHotOfferText;
        }

        public String getHotUrl() {
            return mHotUrl;
        }

        @Override
        public void onClick(View v) {
            HotStateListener listener = StateMachineDelegate.getHotListener();
            if (Commons.notNull(listener)) {
                // The listener receives a fresh HotState built from the delegate, not this
                // instance.
                listener.onHotNeedDisappear(new HotState());
            }
            StateMachineDelegate.showHotOffer();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the offer text is parcelled; mHotUrl is lost and is null after
            // createFromParcel.
            dest.writeString(mHotOfferText);
        }

        protected HotState(Parcel in) {
            mHotOfferText = in.readString();
        }

        public static final Parcelable.Creator<HotState> CREATOR
                = new Parcelable.Creator<HotState>() {
            @Override
            public HotState createFromParcel(Parcel in) {
                return new HotState(in);
            }

            @Override
            public HotState[] newArray(int size) {
                return new HotState[size];
            }
        };
    }
}
